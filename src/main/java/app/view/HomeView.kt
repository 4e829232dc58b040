/*
 * Shows either a full HomeBean or only its issue items.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.HomeBean

/**
 * @Des:                             首页View
 */
interface HomeView : MvpView{
    fun showHome(home: HomeBean)
    fun showHomeItems(items: ArrayList<HomeBean.Issue.Item>)
    /**
     * Redeclared without a body, so each implementer must write its own showError.
     */
    override fun showError(error: String, errno: Int)
}
