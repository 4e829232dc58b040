/*
 * Shared handler that turns a CourseBean's course list into title/url InfoData pairs and stores
 * them as UserInfo.appProblems.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseProblemsConsumer: Consumer<Any> {
    override fun accept(t: Any) {
        val courseBean = t as CourseBean
        val courseData = courseBean.data
        val infoDataList = arrayListOf<InfoData>()
        // A null or empty data list still overwrites appProblems, leaving it as an empty list.
        if (courseData != null) {
            if (courseData.isNotEmpty()) {
                for (item in courseData) {
                    infoDataList.add(InfoData(item.title, item.url))
                }
            }
        }
        UserInfo.appProblems = infoDataList
    }
}
