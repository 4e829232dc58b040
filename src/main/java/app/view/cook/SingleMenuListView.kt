package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean

/**
 * Menu list screen; receives the list of data beans.
 */
interface SingleMenuListView : MvpView {
    fun showSingleMenuList(menuList: List<SingleMenuInfoBean.DataBean>)
    /**
     * Toggles the loading indicator while the list is fetched.
     */
    fun setLoading(loading: Boolean)
}
