/*
 * Adds register and registerCheck to the inherited checkCode. Both pass the phone, the fixed value
 * "2" and the result to myService and switch threads with IoMainTransformer.
 */
package app.data.store

import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.Observable

class RegisterCodeRepo : SmsCodeRepo() {
    fun register(phone: String, result: String): Observable<CodeBean> {
        return myService.register(phone, 2.toString(), result).compose(IoMainTransformer())
    }

    fun registerCheck(phone: String, result: String): Observable<CodeBean> {
        return myService.registerCheck(phone, 2.toString(), result).compose(IoMainTransformer())
    }
}
