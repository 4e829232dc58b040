/*
 * Shows a list of recipes in a RecyclerView and lets the user pick several for download.
 * Activity-scoped view models link it to the rest of the screen: a GetDataModel query makes the
 * presenter fetch menus, and the presenter answers through showMenus or showError.
 * ShareModel.isDelete switches multi-select on and off, and isChoose selects or clears every row.
 * The download button checks a per-device limit, then publishes the selection as one delimited
 * string through ChooseMenuModel. initView attaches the presenter and onDestroyView detaches it,
 * so each view instance runs one attach/detach cycle.
 */
package com.pelralia.thesuns.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import app.view.MenuView
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.ShareModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.MenuListPresenter
import com.pelralia.thesuns.ui.activity.CookDetailActivity2
import com.pelralia.thesuns.ui.adapter.MenuListAdapter
import app.device.util.ErrorToastHelper
import common.util.ext.isHighLimitType
import app.common.ext.setVisible
import app.common.ext.showToast
import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

//菜谱列表
class MenuListFragment : BaseFragment(), MenuView {
    /**
     * Each view model is fetched from the host activity's ViewModelProviders, so other fragments
     * of the same activity get the same instances. This needs the fragment to be attached when a
     * binding is first resolved, because activity!! throws otherwise.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<ShareModel>() with provider { ViewModelProviders.of(activity!!).get(ShareModel::class.java) }
        bind<GetDataModel>() with provider {
            ViewModelProviders.of(activity!!).get(GetDataModel::class.java)
        }
        bind<EndModel>() with provider {
            ViewModelProviders.of(activity!!).get(EndModel::class.java)
        }
        bind<ChooseMenuModel>() with provider {
            ViewModelProviders.of(activity!!).get(ChooseMenuModel::class.java)
        }
        bind<MenuListPresenter>() with provider {
            MenuListPresenter()
        }

    }
    val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()

    val mPresenter: MenuListPresenter by instance()


    var layoutManager: LinearLayoutManager? = null

    //菜谱列表适配器
    var adapter: MenuListAdapter? = null

    /**
     * When set before initView runs, this list fills the adapter and the content area is shown
     * without waiting for the presenter.
     */
    var savedMenus: List<MenuListInfoBean.MenuBean>? = null
    /**
     * Rebuilt from the rows' isCheck flags on every checkbox change. It decides whether the
     * download button is enabled and is the input to buildSelectionKey.
     */
    private val selectedMenus = ArrayList<MenuListInfoBean.MenuBean>()
    /**
     * Counts showMenus calls. showMenus passes the value to endModel before adding one, so the
     * first result reports 0.
     */
    private var loadCount = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu_list
    }

    override fun initView() {
        mPresenter.attachView(this)

        // False leaves multi-select through resetSelection and true enters it; a null value is
        // ignored.
        shareModel.isDelete.observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result == false) {
                resetSelection()
            } else if (result == true) {
                // Multi-select (a long press): rows show their checkboxes and the download button.
                adapter?.editMode = true
                adapter?.notifyDataSetChanged()
                requireView().findViewById<Button>(R.id.downloadBt).setVisible(true)
                // The button starts enabled only if rows are still checked from before.
                requireView().findViewById<Button>(R.id.downloadBt).isEnabled = selectedMenus.isNotEmpty()
            }
        })



        //选择
        shareModel.isChoose.observe(viewLifecycleOwner, Observer { result ->
            if (result != null) {
                // True clears the selection list, disables the download button and calls
                // selectAll(false); false calls selectAll(true).
                if (result) {
                    selectedMenus.clear()
                    requireView().findViewById<Button>(R.id.downloadBt).isEnabled = false
                    adapter?.selectAll(false)
                } else {
                    adapter?.selectAll(true)
                }
            }
        })

        dataModel.getData().observe(viewLifecycleOwner, Observer { it ->
            it?.let {
                // Kept so that an empty result can show the no-match message rather than the
                // layout's default text.
                hasKeyword = it.keyWord.isNotEmpty()
                mPresenter.getMenus(it.keyWord, it.type, it.menuType)
            }
        })


        //下载
        requireView().findViewById<Button>(R.id.downloadBt).setOnClickListener {
            // The row limit depends on the device type: high-limit types allow up to 10,
            // "KAMCP101" allows up to 5, and other types have no check. For example, 6 rows on
            // "KAMCP101" show a toast and keep the selection as it is.
            if (UserInfo.device.type.isHighLimitType()) {
                if (selectedMenus.size > 10) {
                    Toast.makeText(activity, R.string.dish_num_error1, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Once the key is published, the selection is reset and isDelete is set to
                    // false, so observers elsewhere also leave multi-select.
                    idsModel.setData(buildSelectionKey())
                    //重置状态
                    resetSelection()
                    shareModel.setDelete(false)
                }
            } else {
                if (UserInfo.device.type == "KAMCP101") {
                    if (selectedMenus.size > 5) {
                        Toast.makeText(activity, R.string.dish_num_error, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        idsModel.setData(buildSelectionKey())
                        //重置状态
                        resetSelection()
                        shareModel.setDelete(false)
                    }
                } else {
                    idsModel.setData(buildSelectionKey())
                    //重置状态
                    resetSelection()
                    shareModel.setDelete(false)
                }
            }
        }

        //适配器
        //设置布局管理器
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        //创建适配器
        adapter = MenuListAdapter(activity!!, ArrayList())

        savedMenus?.let {
            requireView().findViewById<RelativeLayout>(R.id.contentLl).setVisible(true)
            adapter?.data = it
        }


        //设置布局管理器
        requireView().findViewById<RecyclerView>(R.id.menuRv).layoutManager = layoutManager
        //设置适配器
        requireView().findViewById<RecyclerView>(R.id.menuRv).adapter = adapter

        adapter?.setOnItemClickListener(object : OnItemClickListener {


            override fun onItemClick(childView: View?, itemType: Int, position: Int) {
                // A tap opens the detail screen only outside edit mode; in edit mode, checking
                // rows goes through onItemCheckChanged.
                if (adapter?.editMode != true) {
                    val currentMenu = adapter?.data?.get(position)
                    val intent = Intent(activity, CookDetailActivity2::class.java)
                    // The detail screen gets the row's own id as "detail_id" and its parent menu's
                    // id as "id". It gets the parent's name as "name", or an empty string when
                    // that is null.
                    intent.putExtra("detail_id", currentMenu?.id)
                    intent.putExtra("id", currentMenu?.parentMenu?.id)
                    intent.putExtra("name", currentMenu?.parentMenu?.name ?: "")

                    startActivity(intent)
                }

            }


        })


        // A long press turns on multi-select through the shared model rather than the adapter
        // directly, so the isDelete observer does the switch. Long presses already in edit mode
        // are ignored.
        adapter?.setOnItemLongClickListener { _, _, _ -> if (adapter?.editMode != true) shareModel.setDelete(true) }

        // The flag is stored on the row, and then the whole list is scanned again. This keeps
        // selectedMenus in list order and free of duplicates.
        adapter?.onItemCheckChanged = { i, position, isChecked ->
            adapter?.data?.get(position)?.isCheck = isChecked
            selectedMenus.clear()
            adapter?.data?.let { it ->
                for (m in it) {
                    if (m.isCheck) {
                        selectedMenus.add(m)
                    }
                }
            }
            requireView().findViewById<Button>(R.id.downloadBt).isEnabled = selectedMenus.isNotEmpty()
        }

    }

    //构建已选菜谱的key
    private fun buildSelectionKey(): String {
        // Five parallel lists are filled in the same loop, so index n in each one belongs to the
        // same selected row.
        val ids = ArrayList<String>()
        val names = ArrayList<String>()
        val menuIds = ArrayList<String>()
        val items = ArrayList<String>()
        val updateTimes = ArrayList<String>()

        for (m in selectedMenus) {
            ids.add(m.parentMenu.menuId)
            names.add(m.parentMenu.name)
            menuIds.add(m.id)
            items.add(m.key)
            updateTimes.add(m.updateTimestamp.toString())
        }

        // Each field's values are joined with '#' and the field groups with '_', in the order
        // parent ids, names, row ids, timestamps, keys. For example, rows (p1, A, m1, 100, k1) and
        // (p2, B, m2, 200, k2) give "p1#p2_A#B_m1#m2_100#200_k1#k2", and no rows give "____".
        return ids.joinToString("#") +
                "_" +
                names.joinToString("#") +
                "_" +
                menuIds.joinToString("#") +
                "_" +
                updateTimes.joinToString("#") +
                "_" +
                items.joinToString("#")

    }

    //重置选择状态
    private fun resetSelection() {
        // Does nothing before initView has created the adapter.
        adapter?.let {
            requireView().findViewById<RecyclerView>(R.id.menuRv).setPadding(0, 0, 0, 0)
            for (i in 0 until (adapter?.data?.size ?: 0)) {
                val menu = adapter?.data?.get(i)
                menu?.isCheck = false
                // Each unchecked row is written back into the adapter's data at the same index.
                adapter?.data?.set(i, menu)
            }
            it.editMode = false
            it.notifyDataSetChanged()
            requireView().findViewById<Button>(R.id.downloadBt).setVisible(false)
            //清空已选列表
            selectedMenus.clear()
        }
    }

    /**
     * Set by the GetDataModel observer for each query.
     */
    private var hasKeyword = false

    /**
     * Captured from the layout the first time the empty state appears, so the default text can be
     * put back after a keyword search.
     */
    private var defaultNullText: CharSequence? = null

    override fun loadData() {

    }

    /**
     * Shows the loading dialog while a request is running.
     */
    override fun showEmpty() {
        loadingDialog?.show()
    }


    override fun showMenus(data: MenuListInfoBean) {
        // endModel receives the count before it is incremented, so observers can tell the first
        // load from later ones.
        endModel.setState(loadCount)
        loadCount++
        if ((data.menus.isNotEmpty())) {
            requireView().findViewById<RelativeLayout>(R.id.contentLl).setVisible(true)
            requireView().findViewById<RelativeLayout>(R.id.nullLayout).setVisible(false)
            adapter?.data = data.menus
            adapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.contentLl).setVisible(false)
            val nullTv = requireView().findViewById<RelativeLayout>(R.id.nullLayout).findViewById<TextView>(R.id.nullTv)
            // Read only once, before any setText changes it.
            if (defaultNullText == null) defaultNullText = nullTv.text
            if (hasKeyword) {
                nullTv.setText(R.string.menu_null_msg)
            } else {
                nullTv.text = defaultNullText
            }

            requireView().findViewById<RelativeLayout>(R.id.nullLayout).setVisible(true)
        }
    }


    override fun showError(msg: String, errorType: Int) {
        activity?.let {
            // A negative errorType shows a generic network-error toast; other codes are passed to
            // ErrorToastHelper. No toast appears once the fragment is detached from its activity.
            if (errorType < 0) {
                it.showToast(R.string.net_error)
            } else {
                ErrorToastHelper.instance.showErrorMessage(it, errorType)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached in onDestroyView; initView attaches again when the view is recreated.
        mPresenter.detachView()
    }

    override fun hideLoading() {

        // Closes the dialog that showEmpty opened.
        loadingDialog?.dismiss()
    }

    companion object

}
