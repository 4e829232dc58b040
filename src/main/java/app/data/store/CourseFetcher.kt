/*
 * Fetches one CourseBean by passing id, type and brand to the inherited myService.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.Observable

class CourseFetcher : ServiceContainer() {

    /**
     * The three arguments go through to myService.getCourse in the same order, and
     * IoMainTransformer is composed onto the resulting Observable.
     */
    fun getCourse(id: String, type: String, brand: String): Observable<CourseBean> {
        return myService.getCourse(id, type, brand)
                .compose(IoMainTransformer())
    }

}
