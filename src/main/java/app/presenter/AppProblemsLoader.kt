/*
 * Turns each entry of a CourseBean's data into an InfoData of title and url and stores the new
 * list in UserInfo.appProblems, replacing the old one; null or empty data stores an empty list.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer
import java.util.ArrayList

object AppProblemsLoader : Consumer<CourseBean> {

    override fun accept(it: CourseBean) {
        val data = it.data
        val courseList : ArrayList<InfoData> = ArrayList()
        if (!data.isNullOrEmpty()) {
            data.forEach { d->
                courseList.add(
                    InfoData(d.title, d.url)
                )
            }
        }
        UserInfo.appProblems = courseList
    }
}
