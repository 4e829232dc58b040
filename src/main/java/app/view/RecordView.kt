/*
 * Delivers record entries to a screen, plus a separate boolean state flag.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.RecordBean

/**
 * @Des:                             菜谱活动View
 */
interface RecordView : MvpView {
    fun showRecords(result: List<RecordBean.DatasBean>)
    fun setRecordFlag(flag: Boolean)
}
