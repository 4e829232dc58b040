/*
 * Shows menu types in a vertical RecyclerView. It uses a StdMenuTypeAdapter taken from a lazily
 * built Kodein container that is bound to the host activity. initView hands mDatas to the adapter
 * as it stands, and loadData fetches nothing.
 */
package com.pelralia.thesuns.ui.fragment.standradization

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import com.pelralia.thesuns.ui.adapter.standradization.StdMenuTypeAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StdMenuTypeFragment : BaseFragment() {

    /**
     * The binding happens on the first lookup, and without an attached activity nothing is bound,
     * so initView must run while the fragment is attached.
     */
    private val lazyKodein = Kodein.lazy {
        val activity = this@StdMenuTypeFragment.activity ?:return@lazy
        bind<StdMenuTypeAdapter>() with singleton { StdMenuTypeAdapter(activity,ArrayList()) }

    }
    override val kodein:Kodein
        get() = lazyKodein

    private val mAdapter: StdMenuTypeAdapter by instance()

    private var typeName = ""

    /**
     * Starts as an empty list so initView always has data to hand to the adapter.
     */
    private var mDatas:MutableList<MenuInfoBean.Datas> = ArrayList()

    override fun initView() {
        mAdapter.data = mDatas
        val layoutManager = LinearLayoutManager(activity)
        // A fixed size lets the RecyclerView skip remeasuring itself when items change. The same
        // view is looked up by id on each of these three lines.
        requireView().findViewById<RecyclerView>(R.id.typeRl).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.typeRl).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.typeRl).adapter = mAdapter
    }

    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_std_menu_type
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
