/*
 * An open base repo that sends the phone as userName, the code and source "2" to
 * myService.checkCode. CourseRepo, RegisterCodeRepo and the other subclasses inherit it.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.SMSBean
import io.reactivex.Observable

open class SmsCodeRepo : ServiceContainer() {
    fun checkCode(phone: String, code: String): Observable<SMSBean> {
        val options = HashMap<String, String>()
        options["userName"] = phone
        options["code"] = code
        options["source"] = 2.toString()
        return myService.checkCode(options).compose(IoMainTransformer())
    }
}
