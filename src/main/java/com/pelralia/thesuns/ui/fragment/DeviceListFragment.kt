/*
 * Shows a two-column grid of devices and turns taps, long presses and brightness changes into
 * ControlData values pushed to a DeviceControlModel shared through the host activity's ViewModel
 * store. The device list must be assigned, usually through newInstance, before initView runs,
 * because initView builds the adapter only when deviceList is non-null. Later setData calls swap
 * the adapter's items, and calls made before initView just store the list for initView to use.
 */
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
import app.view.util.ViewUtils
import org.byteam.superadapter.OnItemClickListener
import org.byteam.superadapter.OnItemLongClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceListFragment : BaseFragment() {

    // Binds the activity-scoped DeviceControlModel for this fragment
    override val kodein: Kodein = Kodein.lazy {
        // The binding is made only if the fragment has an activity when kodein is first read.
        // ViewModelProviders.of(activity) hands the same model to every fragment of that activity,
        // so they all feed one control state.
        activity?.let {
            bind<DeviceControlModel>() with singleton {
                ViewModelProviders.of(it).get(DeviceControlModel::class.java)
            }
        }
    }

    private val deviceControlModel: DeviceControlModel by instance()

    override fun loadData() {

    }

    private var adapter: DeviceListAdapter? = null

    var deviceList: List<DeviceBean.ListBean>? = null

    override fun initView() {
        // With no deviceList or no activity, no adapter is created and the RecyclerView is left
        // without a layout manager or adapter.
        deviceList?.let {
            activity?.let { context ->
                val layoutManager = GridLayoutManager(context, 2)
                adapter = DeviceListAdapter(context, it)
                // Each listener sends ControlData whose second value is the item's viewType, not
                // its position, and whose first value is a DeviceControlModel constant picked per
                // gesture.
                adapter?.onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(childView: View?, childPosition: Int, viewType: Int) {
                        deviceControlModel.setControlData(
                            ControlData(
                                DeviceControlModel.initialStepDefault,
                                viewType
                            )
                        )
                    }

                }

                adapter?.onItemLongClickListener = object : OnItemLongClickListener {
                    override fun onItemLongClick(childView: View?, childPosition: Int, viewType: Int) {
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
                // The span count 2 given to MarginDecoration matches the GridLayoutManager's two
                // columns, and the 12 is passed in dp through ViewUtils.dip.
                deviceRv.addItemDecoration(MarginDecoration(2, ViewUtils.dip(context, 12), true))
                deviceRv.adapter = adapter
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_list
    }

    /** Shows the given devices in place of the current ones. */
    fun setData(data: List<DeviceBean.ListBean>) {
        deviceList = data
        // Before initView the adapter is still null, so only deviceList changes and initView later
        // builds the adapter from it. notifyDataSetChanged redraws every cell rather than diffing.
        adapter?.items = data
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The list is kept in a field, not in arguments, so it is not part of the Bundle that the
         * framework saves and restores.
         */
        fun newInstance(devices: List<DeviceBean.ListBean>) = DeviceListFragment().apply { deviceList = devices }
    }

}
