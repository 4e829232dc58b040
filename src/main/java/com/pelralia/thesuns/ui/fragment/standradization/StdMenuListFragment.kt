package com.pelralia.thesuns.ui.fragment.standradization

import android.content.Intent
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ext.setVisible
import app.common.ext.showToast
import app.device.standard.MenuListPresenter
import app.device.util.ErrorToastHelper
import app.view.standard.StdOtherMenuListView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.ShareModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.ui.activity.standardization.StdCookDetailActivity2
import com.pelralia.thesuns.ui.adapter.standradization.StdMenuListAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Standardized recipe list. With hasKeyword false it shows the menus of category menuCategory (a
 * tab of StdMenuListActivity); with hasKeyword true (the search screens) it shows the results of
 * each keyword the activity posts through GetDataModel, and reports every result to EndModel.
 * The row whose menuId is adapter.selectedId is the device's chosen menu. A long press starts the
 * edit mode (ShareModel.isDelete); the download button then hands the checked menus to
 * ChooseMenuModel as "menuIds_names_ids_updateTimestamps_ids", each part "#"-joined.
 */
class StdMenuListFragment : BaseFragment(), StdOtherMenuListView {

    override val kodein: Kodein = Kodein.lazy {
        bind<ShareModel>() with provider { ViewModelProviders.of(requireActivity()).get(ShareModel::class.java) }
        bind<GetDataModel>() with provider { ViewModelProviders.of(requireActivity()).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(requireActivity()).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(requireActivity()).get(ChooseMenuModel::class.java) }
        bind<MenuListPresenter>() with provider { MenuListPresenter() }
    }

    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val endModel: EndModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val mPresenter: MenuListPresenter by instance()

    /** Category whose menus are listed, or within which keywords are searched (0: any). */
    var menuCategory = 0

    /** True on the search screens: the list shows keyword results instead of a category. */
    var hasKeyword = true

    /** Null until the view is made. */
    var adapter: StdMenuListAdapter? = null

    private var loadCount = 0

    companion object {
        fun newInstance(categoryId: Int, hasKeyword: Boolean): StdMenuListFragment {
            val fragment = StdMenuListFragment()
            fragment.menuCategory = categoryId
            fragment.hasKeyword = hasKeyword
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_menu_list

    override fun initView() {
        mPresenter.attachView(this)
        val menuRv = requireView().findViewById<RecyclerView>(R.id.menuRv)
        val downloadBt = requireView().findViewById<Button>(R.id.downloadBt)
        val listAdapter = StdMenuListAdapter(requireActivity(), ArrayList(), UserInfo.device.menuId)
        adapter = listAdapter
        menuRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        menuRv.adapter = listAdapter

        listAdapter.setOnItemClickListener { _, _, position ->
            // In edit mode a tap checks the row (through its info area), so the detail is not opened.
            if (!listAdapter.selectable) {
                val menu = listAdapter.data[position]
                val intent = Intent(activity, StdCookDetailActivity2::class.java)
                intent.putExtra("detail_id", menu.menuId)
                intent.putExtra("id", menu.menuId)
                intent.putExtra("name", menu.name)
                startActivity(intent)
            }
        }
        listAdapter.setOnItemLongClickListener { _, _, _ ->
            if (!listAdapter.selectable) shareModel.setDelete(true)
        }
        listAdapter.onItemCheckedListener = { menu, _, isChecked ->
            menu?.isCheck = isChecked
            downloadBt.isEnabled = checkedMenus().isNotEmpty()
        }

        shareModel.isDelete.observe(viewLifecycleOwner, Observer { editing ->
            val edit = editing ?: false
            if (!edit) listAdapter.data.forEach { it.isCheck = false }
            listAdapter.selectable = edit
            listAdapter.notifyDataSetChanged()
            downloadBt.setVisible(edit)
            downloadBt.isEnabled = edit && checkedMenus().isNotEmpty()
        })
        // The activity's "choose all" posts true when everything is already chosen (so all are
        // cleared) and false otherwise (so all are checked).
        shareModel.isChoose.observe(viewLifecycleOwner, Observer { allChosen ->
            if (allChosen != null && listAdapter.selectable) {
                listAdapter.setAllChecked(!allChosen)
                downloadBt.isEnabled = !allChosen && listAdapter.data.isNotEmpty()
            }
        })
        if (hasKeyword) {
            dataModel.getData().observe(viewLifecycleOwner, Observer { bean ->
                bean?.let { mPresenter.searchOtherMenus(it.keyWord, menuCategory) }
            })
        }
        downloadBt.setOnClickListener {
            val menus = checkedMenus()
            if (menus.isNotEmpty()) {
                idsModel.setData(listOf(
                    menus.joinToString("#") { it.menuId },
                    menus.joinToString("#") { it.name },
                    menus.joinToString("#") { it.id },
                    menus.joinToString("#") { it.updateTimestamp.toString() },
                    menus.joinToString("#") { it.id }
                ).joinToString("_"))
                shareModel.setDelete(false)
            }
        }
    }

    private fun checkedMenus(): List<StdOtherMenu> = adapter?.data?.filter { it.isCheck } ?: emptyList()

    override fun loadData() {
        if (!hasKeyword) mPresenter.getOtherMenuList(menuCategory)
    }

    override fun showOtherMenuList(list: List<StdOtherMenu>) {
        endModel.setState(loadCount)
        loadCount++
        val root = view ?: return
        adapter?.data = list.toMutableList()
        adapter?.notifyDataSetChanged()
        root.findViewById<RelativeLayout>(R.id.contentLl).setVisible(list.isNotEmpty())
        if (list.isEmpty()) {
            root.findViewById<TextView>(R.id.nullTv).setText(R.string.menu_null_msg)
        }
        root.findViewById<RelativeLayout>(R.id.nullLayout).setVisible(list.isEmpty())
    }

    override fun showEmpty() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(msg: String, returnErrorCode: Int) {
        activity?.let {
            if (returnErrorCode < 0) it.showToast(R.string.net_error)
            else ErrorToastHelper.instance.showErrorMessage(it, returnErrorCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
