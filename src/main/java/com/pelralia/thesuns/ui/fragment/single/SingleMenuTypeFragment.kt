/*
 * Shows a three-column grid of one category's recipe types and opens SingleMenuListActivity for
 * the tapped type. newInstance keeps the list both in mDatas and, as a serializable copy, in the
 * arguments. initView reads the list back from the arguments, hands it to the Kodein-provided
 * adapter and sets up the grid. A tap reads the item at that position from the adapter and sends
 * its type, the typeName field and its id to the next screen.
 */
package com.pelralia.thesuns.ui.fragment.single

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.MarginDecoration
import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import com.pelralia.thesuns.ui.activity.single.SingleMenuListActivity
import com.pelralia.thesuns.ui.adapter.SingleMenuTypeAdapter
import app.view.util.ViewUtils
import kotlinx.android.synthetic.main.fragment_menu_type.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.byteam.superadapter.OnItemClickListener

class SingleMenuTypeFragment : BaseFragment() {
    /**
     * The adapter binding is registered only if activity is non-null when this lazy container is
     * first built. mAdapter must therefore first be read after the fragment is attached, as
     * initView does.
     */
    override val kodein: Kodein = Kodein.lazy {
        activity?.let {
            bind<SingleMenuTypeAdapter>() with singleton { SingleMenuTypeAdapter(it, arrayListOf()) }
        }
    }

    private val mAdapter by instance<SingleMenuTypeAdapter>()

    lateinit var mDatas: List<SingleMenuTypeBean.DataBean>

    var typeName = ""

    companion object {
        /** A page of the recipe types [datas] of one category. */
        fun newInstance(datas: List<SingleMenuTypeBean.DataBean>) =
            SingleMenuTypeFragment().apply {
                mDatas = datas
                // The list is copied into an ArrayList because putSerializable needs a
                // Serializable value.
                arguments = Bundle().apply { putSerializable("datas", ArrayList(datas)) }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu_type
    }

    override fun loadData() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        // Whenever arguments exist, the deserialized list replaces the one newInstance put in
        // mDatas.
        arguments?.let { mDatas = it.getSerializable("datas") as List<SingleMenuTypeBean.DataBean> }
        mAdapter.setItems(mDatas)
        val gridLayoutManager = GridLayoutManager(activity, 3)
        typeRl.layoutManager = gridLayoutManager
        typeRl.adapter = mAdapter
        // The 3 passed here matches the grid's span count, and the margin is 14 dp converted to
        // pixels.
        typeRl.addItemDecoration(
            MarginDecoration(
                3,
                ViewUtils.dp2px(context, 14),
                true
            )
        )

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View?, viewType: Int, position: Int) {
                // The position indexes the adapter's current items, which are the mDatas list set
                // above.
                val dataBean = mAdapter.items[position] as SingleMenuTypeBean.DataBean
                activity?.let {
                    val hashMap = HashMap<String, Any>()
                    // The inner type is sent as a String, while the id goes in as it is.
                    hashMap["type"] = dataBean.category.innerType.toString()
                    // This is an empty string unless a caller sets typeName before the tap.
                    hashMap["type_name"] = typeName
                    hashMap["id"] = dataBean.id
                    ViewUtils.startActivity(this@SingleMenuTypeFragment, SingleMenuListActivity::class.java, hashMap)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
