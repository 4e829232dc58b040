/*
 * Turns a CourseBean's items into title and url InfoData pairs and replaces UserInfo.appUses with
 * them. Null or empty data still assigns an empty list.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import java.util.ArrayList

class AppUsesConsumer<T> : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        t as CourseBean
        val data = t.data
        val list = ArrayList<InfoData>()
        data?.let {
            if (data.isNotEmpty()) {
                for (course in data) {
                    list.add(InfoData(course.title, course.url))
                }
            }
        }
        UserInfo.appUses = list
    }

}
