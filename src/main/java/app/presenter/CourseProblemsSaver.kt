/*
 * Replaces UserInfo.appProblems with InfoData built from the title and url of each CourseBean data
 * entry, keeping their order.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseProblemsSaver : Consumer<CourseBean> {
    override fun accept(courseBean: CourseBean) {
        val dataBeans = courseBean.data
        val appProblems = ArrayList<InfoData>()
        // A null or empty data list still overwrites appProblems, with an empty list.
        if (!dataBeans.isNullOrEmpty()) {
            for (i in dataBeans.indices) {
                val dataBean = dataBeans[i]
                appProblems.add(
                    InfoData(
                        dataBean.title,
                        dataBean.url
                    )
                )
            }
        }
        UserInfo.appProblems = appProblems
    }
}
