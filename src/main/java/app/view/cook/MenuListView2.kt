/*
 * A menu-list MvpView taking SingleMenuInfoBean.DataBean rows, plus separate refresh-indicator and
 * empty-state toggles.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean

interface MenuListView2 : MvpView {
    fun showMenuList(dataBeans: List<SingleMenuInfoBean.DataBean>)
    fun setRefreshing(refreshing: Boolean)
    fun setEmptyState(empty: Boolean)
}
