/*
 * Lists the menu categories passed to it and opens StdMenuListActivity for a tapped category.
 * newInstance stores the list and the type name both in fields and in the arguments Bundle.
 * initView reloads them from the arguments and feeds them to an adapter taken from a lazily built
 * Kodein container. It then wires the item click, which passes the item's type and id and the
 * fragment's type name as string extras.
 */
package com.pelralia.thesuns.ui.fragment.standradization

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import com.pelralia.thesuns.ui.activity.standardization.StdMenuListActivity
import com.pelralia.thesuns.ui.adapter.standradization.StdMenuTypeAdapter
import app.view.util.ViewUtils
import kotlinx.android.synthetic.main.fragment_std_menu_type.*
import org.byteam.superadapter.OnItemClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StdDeviceMenuTypeFragment : BaseFragment() {

    /**
     * The adapter is bound to the host activity when it is first resolved. If the fragment has no
     * activity at that moment, nothing is bound, so mAdapter must first be read while the fragment
     * is attached.
     */
    private val lazyKodein = Kodein.lazy {
        val activity = this@StdDeviceMenuTypeFragment.activity ?: return@lazy
        bind<StdMenuTypeAdapter>() with singleton { StdMenuTypeAdapter(activity, ArrayList()) }
    }
    override val kodein: Kodein
        get() = lazyKodein

    private val mAdapter: StdMenuTypeAdapter by instance()

    private var typeName = ""
    private var datas: List<MenuInfoBean.Datas> = ArrayList()

    companion object {

        // The data is kept in the arguments too, so a fragment the system recreates shows it
        // again.
        fun newInstance(datas: List<MenuInfoBean.Datas>, type: String): StdDeviceMenuTypeFragment {
            val fragment = StdDeviceMenuTypeFragment()
            fragment.datas = datas
            fragment.typeName = type
            // The list is copied into an ArrayList, which is Serializable, because the declared
            // List type is not.
            fragment.arguments = Bundle().apply { putSerializable("datas", ArrayList(datas)); putString("type", type) }
            return fragment
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        arguments?.let {
            datas = it.getSerializable("datas") as List<MenuInfoBean.Datas>
            // The current name is kept when the "type" key is missing.
            typeName = it.getString("type") ?: typeName
        }
        mAdapter.data = datas
        val layoutManager = LinearLayoutManager(activity)
        typeRl.layoutManager = layoutManager
        typeRl.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, itemType: Int, position: Int) {
                // The item is read from the adapter's data, which initView set to datas, so
                // position indexes the list shown on screen.
                val data = mAdapter.data[position]
                val activity = activity
                // A tap that arrives after the fragment has detached starts nothing.
                if (activity != null) {
                    val map = HashMap<String, String>()
                    // Every extra travels as a string, so the numeric type is converted with
                    // toString.
                    map["type"] = data.type.toString()
                    map["type_name"] = typeName
                    map["id"] = data.id
                    ViewUtils.startActivityWithParams(this@StdDeviceMenuTypeFragment,StdMenuListActivity::class.java, map)
                }
            }
        })


    }

    /**
     * Nothing is fetched here; the list arrives only through newInstance and the arguments.
     */
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_std_menu_type
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
