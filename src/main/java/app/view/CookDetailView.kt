/*
 * Cook-detail callbacks: the detail arrives with its device id, while readiness, flag and on state
 * come as separate booleans.
 */
package app.view

import com.pelralia.thesuns.mvp.model.bean.CookDetailBean

/**
 * @Des:                             菜谱详情View
 */
interface CookDetailView : BaseDeviceView{
    fun showCookDetail(result: CookDetailBean, deviceId: String)
    fun setDetailReady(isControl: Boolean)
    fun setDetailFlag(flag: Boolean)
    fun setDetailOn(flag: Boolean)
}
