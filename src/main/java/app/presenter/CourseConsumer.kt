/*
 * Maps each course entry's title and url into an InfoData list and stores it in UserInfo.appUses.
 * Null or empty data leaves appUses as a new empty list.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseConsumer : Consumer<CourseBean> {
    override fun accept(t: CourseBean) {
        val data = t.data
        val infoDataList = arrayListOf<InfoData>()
        if (!data.isNullOrEmpty()) {
            data.forEach {
                infoDataList.add(InfoData(it.title, it.url))
            }
        }
        UserInfo.appUses = infoDataList
    }
}
