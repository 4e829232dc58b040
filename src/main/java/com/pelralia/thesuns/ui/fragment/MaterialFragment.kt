/*
 * Shows ingredient data that arrives as a JSON string in the fragment arguments. newInstance
 * stores the text under "content". initView parses it with Gson into a TestBean, puts the people
 * count in a TextView, and lists the seasonings in a vertical RecyclerView through MaterialAdapter
 * with a DefaultItemDecoration. The Kodein container is lazy, so the Gson instance and the white
 * colour are resolved only when initView first reads them, after the fragment has resources.
 */
package com.pelralia.thesuns.ui.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.ui.adapter.MaterialAdapter
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 *
 * @Description:ps原料
 */
class MaterialFragment : BaseFragment(){

    /**
     * Bindings are matched by type, so this single Int binding is what any Int instance() in this
     * fragment receives.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<Gson>() with singleton { Gson() }
        bind<Int>() with singleton { resources.getColor(R.color.white)}
    }

    companion object {
        /**
         * Only text is stored, under the key initView reads; position is not kept.
         */
        fun newInstance(position: Int, text: String) =
            MaterialFragment().apply {
                arguments = Bundle().apply { putString("content", text) }
            }
    }

    private val gson: Gson by instance()
    private val lineColor:Int by instance()

    override fun getLayoutId(): Int {
        return R.layout.fragment_material
    }

    override fun initView() {
        arguments?.let { bundle -> val data = bundle.getString("content", "")
            // The JSON must have TestBean's shape, because both data.people and data.seasonings
            // are read below.
            val bean = gson.fromJson(data, TestBean::class.java)
            requireView().findViewById<TextView>(R.id.dish_weight).text = bean.data.people.toString()
            // The list setup needs a Context, so it runs only while the fragment is attached to an
            // activity.
            activity?.let {
                val decoration = lineColor?.let { it1 -> DefaultItemDecoration(it1,-1,1) }
                val linearLayoutManager =  LinearLayoutManager(it)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
                val materialAdapter = MaterialAdapter(activity = it,data = bean.data.seasonings)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = materialAdapter
                requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration!!)
            }
        }

    }

    override fun loadData() {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
