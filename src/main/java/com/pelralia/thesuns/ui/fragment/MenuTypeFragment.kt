/*
 * Shows recipe categories in a three-column grid and opens MenuListActivity for the tapped one.
 * newInstance sets the list and the type name on the fields and also in the arguments. initView
 * reloads both from the arguments before building MenuTypeAdapter, then wires the adapter, grid
 * layout and margin decoration onto the typeRl RecyclerView. The click listener reads the tapped
 * item back from the adapter's data and passes its type, its id and this fragment's type name as
 * extras.
 */
package com.pelralia.thesuns.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.MarginDecoration
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import com.pelralia.thesuns.ui.activity.MenuListActivity
import com.pelralia.thesuns.ui.adapter.MenuTypeAdapter
import app.view.util.ViewUtils
import org.byteam.superadapter.OnItemClickListener

/**
 *
 * @Description:    菜谱类别展示
 */
class MenuTypeFragment : BaseFragment() {

    /**
     * The data is kept in the arguments too, so a fragment the system recreates shows it again.
     */
    companion object {
        fun newInstance(
                datas: List<MenuInfoBean.Datas>,
                type : String
        ) = MenuTypeFragment().apply {
            this.mDatas = datas
            this.type = type
            // The list is copied into an ArrayList because putSerializable needs a Serializable,
            // which the List interface is not; each MenuInfoBean.Datas must be Serializable too,
            // or saving the bundle fails.
            arguments = Bundle().apply { putSerializable("datas", ArrayList(datas)); putString("type", type) }

        }
    }

    private lateinit var mDatas: List<MenuInfoBean.Datas>
    private lateinit var mAdapter : MenuTypeAdapter
    /**
     * Starts empty, so initView keeps this value when the "type" argument is missing.
     */
    private var type  : String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu_type
    }

    /**
     * The cast from Serializable to a generic List cannot be checked at runtime, hence the
     * suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        arguments?.let {
            // This reads the bundle copy; after recreation it is the only source, and the lateinit
            // field would throw if it were read before being set.
            mDatas = it.getSerializable("datas") as List<MenuInfoBean.Datas>
            type = it.getString("type") ?: type
        }

        // The fragment must be attached: without an activity the !! throws before any view is set
        // up.
        mAdapter = activity?.let { MenuTypeAdapter(it, mDatas) }!!
        mAdapter.data = mDatas

        // This span count of 3 must match the 3 given to MarginDecoration below.
        val gridLayoutManager  = activity?.let { GridLayoutManager(it, 3) }!!
        requireView().findViewById<RecyclerView>(R.id.typeRl).setHasFixedSize(true)
        // With nested scrolling off, the grid does not pass its scroll events to a
        // nested-scrolling parent.
        requireView().findViewById<RecyclerView>(R.id.typeRl).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.typeRl).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.typeRl).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.typeRl).addItemDecoration(
                MarginDecoration(3, ViewUtils.dp2px(getContext(), 14),true)
        )
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, adapter: Int, pos: Int) {
                // pos indexes data, which was set to mDatas, so every item is a MenuInfoBean.Datas.
                var menuDetailBean = this@MenuTypeFragment.mAdapter.data[pos] as MenuInfoBean.Datas
                if (activity!=null){
                    val menuMap : HashMap<String,Any?> = HashMap()
                        // type is converted to a String and id is passed unchanged, so the
                        // receiver reads "type" and "type_name" as strings.
                        menuMap["type"] = menuDetailBean.type.toString()
                        menuMap["type_name"] = type
                        menuMap["id"] = menuDetailBean.id
                    ViewUtils.startActivity(this@MenuTypeFragment, MenuListActivity::class.java,menuMap)
                }
            }
        })
    }

    override fun loadData() {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
