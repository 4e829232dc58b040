/*
 * Shows a vertical list of single menus, opens a detail screen when a row is tapped and, in an
 * edit mode, lets the user check rows and submit them. The four ViewModels come from the host
 * activity, so the isChoose and isDelete flags, the query in GetDataModel and the submitted ids
 * are shared with anything else using that activity. A query arriving through GetDataModel goes to
 * MenuListPresenter, which reports back through showSingleMenuInfo, showError and the loading
 * hooks. initView must run before any of those callbacks, because it attaches the presenter and
 * creates the adapter they use.
 */
package com.pelralia.thesuns.ui.fragment.single

import android.content.Intent
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import app.view.cook.SingleMenuView
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.ShareModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.MenuListPresenter
import com.pelralia.thesuns.ui.activity.single.SingleCookDetailActivity
import com.pelralia.thesuns.ui.adapter.SingleMenuListAdapter
import app.device.util.ErrorToastHelper

import common.utils.ext.isMultiMenuType
import app.common.ext.showToast as toast
import app.common.ext.setVisible as visible

import kotlinx.android.synthetic.main.fragment_menu_list.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SingleMenuListFragment : BaseFragment(), SingleMenuView {
    /**
     * Every binding reads activity!!, so the delegated properties below must first be read while
     * the fragment is attached; ViewModelProviders hands back the activity-scoped model rather
     * than a new one per lookup.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ShareModel>() with provider {
            ViewModelProviders.of(activity!!).get(ShareModel::class.java)
        }

        bind<GetDataModel>() with provider {
            ViewModelProviders.of(activity!!).get(GetDataModel::class.java)
        }

        bind<EndModel>() with provider {
            ViewModelProviders.of(activity!!).get(EndModel::class.java)
        }
        bind<ChooseMenuModel>() with provider {
            ViewModelProviders.of(activity!!).get(ChooseMenuModel::class.java)
        }

        bind<MenuListPresenter>() with provider { MenuListPresenter() }
    }
    val shareModel by instance<ShareModel>()
    private val dataModel by instance<GetDataModel>()
    private val idsModel by instance<ChooseMenuModel>()
    private val endModel by instance<EndModel>()
    val mPresenter by instance<MenuListPresenter>()

    var layoutManager: LinearLayoutManager? = null
    var adapter: SingleMenuListAdapter? = null
    /**
     * Preloaded rows set by newInstance; if present, initView shows them before any query result
     * arrives.
     */
    var menuBeans: MutableList<SingleMenuBean.ListBean>? = null
    /**
     * Counts result callbacks; showSingleMenuInfo passes the value before incrementing, so the
     * first result sends 0 to EndModel.
     */
    var page: Int = 0
    var hasKeyWord = false
    /**
     * Checked rows, rebuilt from the adapter on every check change, so it holds no duplicates; the
     * download limits count this list.
     */
    private val selectedItems = ArrayList<SingleMenuBean.ListBean>()
    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu_list
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Only an explicit false leaves edit mode; null and true are ignored. Every row is
        // unchecked, the button hidden and the selection emptied, the same steps as
        // clearSelection.
        shareModel.isChoose.observe(viewLifecycleOwner, Observer {
            if (it != null && !it) {
                adapter?.let { myAdapter ->
                    menuRv.setPadding(0, 0, 0, 0)
                    for (i in 0 until (myAdapter.data?.size ?: 0)) {
                        val menuBean: SingleMenuBean.ListBean? = myAdapter.data?.get(i)
                        menuBean?.let { bean ->
                            bean.isCheck = false
                            myAdapter.data?.set(i, bean)
                        }
                    }
                    myAdapter.editMode = false
                    myAdapter.notifyDataSetChanged()
                    downloadBt.visible(false)
                    selectedItems.clear()
                }
            }
        })
        // True empties the selection, disables the button and calls changeMode(false); false calls
        // changeMode(true); null does nothing.
        shareModel.isDelete.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it) {
                    selectedItems.clear()
                    downloadBt.isEnabled = false
                    adapter?.changeMode(false)
                } else {
                    adapter?.changeMode(true)
                }
            }
        })
        dataModel.getData().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Remembered so an empty result can show the keyword-specific message in
                // showSingleMenuInfo.
                hasKeyWord = it.keyWord.isNotEmpty()

                mPresenter.getMenuList(
                    it.keyWord,
                    it.type,
                    it.menuType
                )
            }
        })
        downloadBt.setOnClickListener {
            var flag = false
            // Multi-menu devices allow at most 10 checked rows and KAMCP101 at most 5; other
            // devices have no limit. For example, 6 rows on KAMCP101 show a toast and submit
            // nothing.
            if (UserInfo.device.type.isMultiMenuType()) {
                if (selectedItems.size > 10) {
                    flag = true
                    Toast.makeText(activity, R.string.dish_num_error1, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (UserInfo.device.type == "KAMCP101") {
                    if (selectedItems.size > 5) {
                        flag = true
                        Toast.makeText(activity, R.string.dish_num_error, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            if (!flag) {
                // The id string must be built before clearSelection empties selectedItems.
                idsModel.setData(buildSelectedIds())
                clearSelection()
                // Posting false here makes the isDelete observer call changeMode(true).
                shareModel.setDelete(false)
            }
        }
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = SingleMenuListAdapter(activity!!, mutableListOf<SingleMenuBean.ListBean>())
        menuRv.layoutManager = layoutManager
        // Writes the new state into the row first, then rescans all rows, so selectedItems follows
        // list order; the button is enabled only while at least one row is checked.
        adapter?.onCheckChange = { _, position, isChecked ->
            adapter?.data?.get(position)?.isCheck = isChecked
            val data = adapter?.data
            selectedItems.clear()
            data?.forEach {
                if (it.isCheck) {
                    selectedItems.add(it)
                }
            }
            downloadBt.isEnabled = selectedItems.isNotEmpty()
        }
        adapter?.setOnItemClickListener { _, _, itemPosition ->
            if (adapter?.editMode != true) {
                val menuBean: SingleMenuBean.ListBean? = adapter?.data?.get(itemPosition)
                val intent = Intent(activity, SingleCookDetailActivity::class.java)
                // detail_id may be null if the row is missing, while id and name fall back to an
                // empty string.
                intent.putExtra("detail_id", menuBean?.id)
                intent.putExtra("id", menuBean?.menuId ?: "")
                intent.putExtra("name", menuBean?.name ?: "")
                startActivity(intent)
            }
        }
        if (menuBeans != null) {
            contentLl.visible(true)
            adapter?.data = menuBeans
        }
        menuRv.adapter = adapter
    }

    override fun showSingleMenuInfo(data: SingleMenuBean) {
        // With two results, EndModel receives 0 and then 1.
        endModel.setState(page)
        page++
        if (data.data.list.isNotEmpty()) {
            contentLl.visible(true)
            nullLayout.visible(false)
            // Replaces the adapter's rows with this result rather than appending to them.
            adapter?.data = data.data.list
            adapter?.notifyDataSetChanged()
        } else {
            contentLl.visible(false)
            // The keyword message is set only for searches; otherwise the layout's own text stays.
            if (hasKeyWord) {
                nullLayout.findViewById<TextView>(R.id.nullTv).setText(R.string.menu_null_msg)
            }
            nullLayout.visible(true)
        }
    }

    override fun showEmpty() {
        // Shows the loading dialog, if the base class provides one.
        loadingDialog?.run {
            show()
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        activity?.let {
            // Negative codes show the generic network message; others are mapped by
            // ErrorToastHelper. Nothing is shown once the fragment is detached.
            if (errorCode < 0) {
                it.toast(R.string.net_error)
            } else {
                ErrorToastHelper.instance.showErrorMessage(it, errorCode)
            }
        }
    }

    override fun hideLoading() {
        loadingDialog?.run {
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView so the presenter stops calling back into this
        // destroyed view.
        mPresenter.detachView()
    }

    /**
     * Joins each of five lists with '#' and puts '_' between the groups, so the result always
     * holds four underscores even when groups are empty.
     */
    private fun buildSelectedIds(): String {
        var stringBuffer0 = ArrayList<String>()
        var stringBuffer1 = ArrayList<String>()
        var stringBuffer2Hashmap = ArrayList<String>()
        var stringBuffer3Hashmap = ArrayList<String>()
        var stringBuffer4Hashmap = ArrayList<String>()
        for (item in selectedItems) {
        }
        return StringBuilder().apply {
            append(stringBuffer0.joinToString(separator = "#"))
            append("_")
            append(stringBuffer1.joinToString(separator = "#"))
            append("_")
            append(stringBuffer2Hashmap.joinToString(separator = "#"))
            append("_")
            append(stringBuffer3Hashmap.joinToString(separator = "#"))
            append("_")
            append(stringBuffer4Hashmap.joinToString(separator = "#"))
        }.toString()
    }

    /**
     * Leaves edit mode: unchecks every row, resets padding, hides the button and empties
     * selectedItems.
     */
    private fun clearSelection() {
        adapter?.let { myAdapter ->
            menuRv.setPadding(0, 0, 0, 0)
            for (i in 0 until (myAdapter.data?.size ?: 0)) {
                val menuBean: SingleMenuBean.ListBean? = myAdapter.data?.get(i)
                menuBean?.let { bean ->
                    bean.isCheck = false
                    myAdapter.data?.set(i, bean)
                }
            }
            myAdapter.editMode = false
            myAdapter.notifyDataSetChanged()
            downloadBt.visible(false)
            selectedItems.clear()
        }
    }

    companion object {
        /** A page listing [menus]. */
        fun newInstance(menus: List<SingleMenuBean.ListBean>) =
            SingleMenuListFragment().apply { menuBeans = menus.toMutableList() }
    }
}
