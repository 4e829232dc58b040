/*
 * Extends SmsCodeRepo, so it also has checkCode, and adds a course lookup by id, type and brand
 * through myService.
 */
package app.data.store

import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.Observable

class CourseRepo : SmsCodeRepo() {
    fun getCourse(id: String, type: String, brand: String): Observable<CourseBean> {
        return myService.getCourse(id, type, brand).compose(IoMainTransformer())
    }
}
