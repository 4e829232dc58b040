/*
 * Turns a CourseBean's course list into InfoData title and url pairs and stores them in
 * UserInfo.appUses, with one shared instance serving all callers.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

class CourseInfoConsumer<T> private constructor() : Consumer<T> {
    override fun accept(t: T) {
        val courseBean = t as CourseBean
        val courses = courseBean.data
        val list = ArrayList<InfoData>()
        // Null or empty data still builds an empty list, so appUses is replaced with an empty list
        // rather than kept.
        if (courses != null && courses.isNotEmpty()) {
            for (dataBean in courses) {
                list.add(InfoData(dataBean.title, dataBean.url))
            }
        }
        UserInfo.appUses = list
    }

    companion object {
        @JvmField
        val instance = CourseInfoConsumer<Any>()
    }
}
