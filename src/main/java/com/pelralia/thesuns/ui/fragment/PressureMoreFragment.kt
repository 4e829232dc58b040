/*
 * Shows device functions from mData in a four-column grid and shares taps through the
 * activity-scoped PressureOperateModel. Tapping an item posts a PressureState holding that item
 * with enabled false, which ModelObserver receives. mData must be assigned before initView runs,
 * because the adapter is built from it.
 */
package com.pelralia.thesuns.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.PressureOperateModel
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.ui.adapter.PressureOperateAdapter
import org.byteam.superadapter.OnItemClickListener

class PressureMoreFragment : BaseFragment() {
    lateinit var mAdapter: PressureOperateAdapter
    lateinit var mControlModel: PressureOperateModel

    override fun getLayoutId(): Int = R.layout.fragment_pressure_operate

    override fun loadData() {
    }

    override fun initView() {
        val manager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.infoRv).layoutManager = manager

        activity?.let {
            // Scoped to the activity, so fragments of the same activity share this model instance.
            mControlModel = ViewModelProviders.of(it).get(PressureOperateModel::class.java)
            // Observed with this fragment as lifecycle owner, so updates stop once it is
            // destroyed.
            mControlModel.data.observe(this, ModelObserver)

            mAdapter = PressureOperateAdapter(it, mData)
            requireView().findViewById<RecyclerView>(R.id.infoRv).adapter = mAdapter
            mAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(itemView: View?, viewType: Int, position: Int) {
                    val bean = mAdapter.data[position]
                    mControlModel.setData(PressureOperateModel.PressureState(
                        enabled = false,
                        deviceFunction = bean))
                }
            })
        }

    }

    lateinit var mData: MutableList<DeviceInfoBean.FunctionBean>
}
