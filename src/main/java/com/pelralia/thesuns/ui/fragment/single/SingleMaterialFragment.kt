/*
 * Shows one dish's ingredients. A recipe detail JSON string comes in through the fragment
 * arguments, and Gson parses it in initView. The menu index and the weight index held in
 * menuPosition then pick one measure from that parsed data. That measure's people text fills
 * dish_weight, and its foods list fills a vertical list with white dividers.
 */
package com.pelralia.thesuns.ui.fragment.single

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.ui.adapter.SingleMaterialAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_material.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMaterialFragment : BaseFragment() {

    /**
     * The container is lazy, so the color lookup runs only when lineColor is first read in
     * initView, after the fragment has resources.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<Gson>() with singleton { Gson() }
        // Divider color of the material list
        bind<Int>() with singleton { resources.getColor(R.color.white) }
    }

    private val gson by instance<Gson>()
    private val lineColor by instance<Int>()


    /**
     * Holds the indexes into the parsed data list and its measures list. newInstance sets them on
     * the instance only, not in the arguments Bundle, and until then both are 0.
     */
    var menuPosition = MenuPositionBean(0, 0)

    companion object {
        // The text must be SingleMenuDetailBean JSON, because initView parses whatever is stored
        // under "content".
        fun newInstance(position: Int, text: String, menu: MenuPositionBean): SingleMaterialFragment {
            val materialFragment = SingleMaterialFragment()
            val bundle = Bundle()
            bundle.putString("content", text)
            materialFragment.arguments = bundle
            materialFragment.menuPosition = menu
            return materialFragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_material
    }
    override fun loadData() {

    }
    override fun initView() {
        // Nothing is shown if there are no arguments.
        arguments?.let { args ->
            val content = args.getString("content", "")
            val dataBean = gson.fromJson(content, SingleMenuDetailBean::class.java)
            // Both indexes must fall inside the data list and the chosen measures list, or the
            // lookup throws.
            dish_weight.text =
                (dataBean.data[menuPosition.menuPosition] as SingleMenuDetailBean.DataBean).measures[menuPosition.weightPosition].people
            activity?.let {
                // The divider takes lineColor, so it is white.
                val divider = DefaultItemDecoration(lineColor, -1, 1)
                val layoutManager = LinearLayoutManager(it)
                recyclerView.layoutManager = layoutManager
                val foods = (dataBean.data[menuPosition.menuPosition] as SingleMenuDetailBean.DataBean).measures[menuPosition.weightPosition].foods
                val materialAdapter = SingleMaterialAdapter(it, foods)
                recyclerView.adapter = materialAdapter
                recyclerView.addItemDecoration(divider)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
