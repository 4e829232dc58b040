package com.pelralia.thesuns.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.data.store.ControlData
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.MarginDecoration
import com.pelralia.thesuns.mvp.model.DeviceControlModel
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.ui.adapter.DeviceListAdapter
import kotlinx.android.synthetic.main.fragment_device_list.*
import lib.ui.util.ViewUtils
import n.q.a.n.d
import s.d.a.a0
import s.d.a.d0
import s.d.a.i

class DeviceListFragment : BaseFragment() {

    // Binds the activity-scoped DeviceControlModel for this fragment
    override val kodein: i = s.d.a.v(s.d.a.j(false) {
        // With no attached activity the binding is skipped, so reading deviceControlModel before
        // attach has nothing to resolve.
        activity?.let {
            this.d(d0.a(object : a0<DeviceControlModel>() {}.superType), null, null).a(
                s.d.a.g0.v(this.c(), this.a(), d0.a(object : a0<DeviceControlModel>() {}.superType), null, true) {
                    // The model comes from ViewModelProviders.of(activity), so every fragment of
                    // the same activity shares one DeviceControlModel instance.
                    ViewModelProviders.of(it).get(DeviceControlModel::class.java)
                }
            )
        }
    })

    private val deviceControlModel: DeviceControlModel by d.c(this, d0.a(object : a0<DeviceControlModel>() {}.superType), null)

    override fun loadData() {

    }

    private var adapter: DeviceListAdapter? = null

    var deviceList: List<DeviceBean.ListBean>? = null

    override fun initView() {
        // A null deviceList leaves the grid without an adapter or layout manager; it must be
        // assigned before initView runs, since nothing later fills it in.
        deviceList?.let {
            activity?.let { context ->
                val layoutManager = GridLayoutManager(context, 2)
                adapter = DeviceListAdapter(context, it)
                // A tap, a long press and a brightness change each post one ControlData to the
                // shared model, tagged with the item's viewType rather than its position.
                adapter?.onItemClickListener = object : s.a.a.d {
                    override fun onItemClick(childView: View?, childPosition: Int, viewType: Int) {
                        deviceControlModel.setControlData(
                            ControlData(
                                DeviceControlModel.initialStepDefault,
                                viewType
                            )
                        )
                    }

                }

                adapter?.onItemLongClickListener = object : s.a.a.e {
                    override fun a(childView: View?, childPosition: Int, viewType: Int) {
                        deviceControlModel.setControlData(
                            ControlData(DeviceControlModel.initialFalse, viewType)
                        )
                    }
                }

                adapter?.setOnBrightnessSelectedChangedListener { viewType ->
                    deviceControlModel.setControlData(
                        ControlData(
                            DeviceControlModel.initialLevelDefault,
                            viewType
                        )
                    )
                }

                deviceRv.layoutManager = layoutManager
                // The span count 2 given here must match the GridLayoutManager's span count, or
                // the 12dp margins fall on the wrong columns.
                deviceRv.addItemDecoration(MarginDecoration(2, ViewUtils.dip(context, 12), true))
                deviceRv.adapter = adapter
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_list
    }

    companion object

}
