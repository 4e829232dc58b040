/*
 * Displays a list of other menu entries for the current device. initView attaches a
 * Kodein-provided presenter, reads the id and key from the fragment arguments and requests menus
 * for the device's product id. The presenter answers through showOtherMenus or showError, which
 * switch between the list and an empty layout. The view is detached again in onDestroyView.
 */
package com.pelralia.thesuns.ui.fragment

import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ext.setVisible
import app.common.ext.showToast as toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import app.view.OtherMenuView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import app.presenter.PressureMenuPresenter
import com.pelralia.thesuns.ui.adapter.PressureMenuListAdapter
import app.device.util.ErrorToastHelper
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PressureMenuListFragment : BaseFragment(), OtherMenuView {
    override fun getLayoutId(): Int = R.layout.fragment_pressure_menu_list

    /**
     * Built on first access with overrides disallowed; since each fragment holds its own
     * container, the singleton presenter is per fragment instance.
     */
    override val kodein: Kodein = Kodein.lazy(false, PresenterBindings)

    private val mPresenter by instance<PressureMenuPresenter>()

    override fun loadData() {
    }

    override fun initView() {
        mPresenter.attachView(this)

        // Arguments must be present: without them key and id stay uninitialised and the call below
        // throws; missing keys become empty strings.
        arguments?.apply {
            id = getString("id") ?: ""
            key = getString("key_name") ?: ""
        }

        val productId = UserInfo.device.productId

        mPresenter.getOtherMenus(productId, key, id)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    fun setEmptyState(hasData: Boolean){
        view?.findViewById<RelativeLayout>(R.id.nullLayout)?.setVisible(!hasData)
        view?.findViewById<RelativeLayout>(R.id.contentLl)?.setVisible(hasData)
    }

    override fun showOtherMenus(data: List<StdOtherMenu>) {
        // An empty list shows only nullLayout and builds no adapter.
        setEmptyState(data.isNotEmpty())
        if (data.isNotEmpty()) {
            val adapter = PressureMenuListAdapter(activity!!, data.toMutableList())
            val manager = LinearLayoutManager(activity)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.menuRv)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = manager
        }
    }

    override fun showMenuCategories(data: List<StdOtherMenuCategoryBean>) {
    }

    override fun showError(msg: String, code: Int) {
        setEmptyState(false)
        // A positive code gets its own message from the helper; zero or negative, for example -1,
        // shows the generic network error, and msg is not displayed.
        if(code > 0){
            ErrorToastHelper.instance.showErrorMessage(activity!!, code)
        }else {
            activity!!.toast(R.string.net_error)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached when the view is destroyed so the presenter no longer calls into this fragment.
        mPresenter.detachView()
    }

    private lateinit var key: String
    private lateinit var id: String

    companion object
}
