/*
 * Loads a CourseBean with the same myService.getCourse call and IoMainTransformer composition that
 * CourseFetcher uses.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.Observable

class CourseLoader : ServiceContainer() {

    fun getCourse(id: String, type: String, brand: String): Observable<CourseBean> {
        return myService.getCourse(id, type, brand).compose(IoMainTransformer());
    }

}
