/*
 * Shows a device's function list in a grid whose column count follows a flag shared through an
 * activity-scoped PressureOperateModel. initView sets up the grid and observes the model's
 * PressureState. It rebuilds the layout whenever the state's enabled value differs from
 * multiColumn. Tapping an item posts a state with enabled false plus the tapped function, which
 * the same observer then applies. mData must be assigned before initView runs, since the adapter
 * and both layout modes read it.
 */
package com.pelralia.thesuns.ui.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.PressureOperateModel
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.ui.adapter.PressureOperateAdapter
import kotlinx.android.synthetic.main.fragment_pressure_operate.*
import org.byteam.superadapter.OnItemClickListener

class PressureOperateFragment : BaseFragment() {

    /**
     * Current layout mode: true means three columns, false means two. It is kept in step with the
     * last observed PressureState.enabled.
     */
    var multiColumn: Boolean = false
    lateinit var mAdapter: PressureOperateAdapter
    lateinit var mControlModel: PressureOperateModel
    lateinit var mData: MutableList<DeviceInfoBean.FunctionBean>

    override fun getLayoutId(): Int = R.layout.fragment_pressure_operate

    override fun initView() {
        val layoutManager = createLayoutManager(multiColumn)
        infoRv.layoutManager = layoutManager

        activity?.let {
            mControlModel = ViewModelProviders.of(it).get(PressureOperateModel::class.java)
            // Only a change of enabled rebuilds the layout, so repeated states with the same value
            // do not reset the adapter data.
            mControlModel.data.observe(this, Observer { state: PressureOperateModel.PressureState ->
                if (multiColumn != state.enabled) {
                    updateLayout(state.enabled)
                }
                multiColumn = state.enabled
            })

            mAdapter = PressureOperateAdapter(it, mData)
            infoRv.adapter = mAdapter
            mAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View?, viewType: Int, position: Int) {
                    // position indexes the adapter's current data, which in three-column mode
                    // includes the appended blank item.
                    val function = mAdapter.data[position] as DeviceInfoBean.FunctionBean
                    // Because enabled is false here, a three-column grid switches back to two
                    // columns once the observer receives this state.
                    mControlModel.setData(PressureOperateModel.PressureState(false, function))
                }
            })

            // Applies the current mode to the adapter data and replaces the layout manager set at
            // the top of initView.
            updateLayout(multiColumn)
        }
    }

    fun createLayoutManager(multiColumn: Boolean): GridLayoutManager {
        val layoutManager = if (multiColumn) {
            GridLayoutManager(context, 3)
        } else {
            GridLayoutManager(context, 2)
        }
        return layoutManager
    }

    fun updateLayout(multiColumn: Boolean) {
        infoRv.layoutManager = createLayoutManager(multiColumn)
        if (multiColumn) {
            // the three-column layout gets one extra blank item appended
            val list = arrayListOf<DeviceInfoBean.FunctionBean>()
            // Copying leaves mData untouched, so switching back to two columns shows the list
            // without the blank item; for example, 5 functions fill 6 cells in three columns and 5
            // in two.
            list.addAll(mData)
            list.add(DeviceInfoBean.FunctionBean("", "", "", true, 0, ""
                , "", 0, 0, 1, "", 0, "", "", "", false, 0, null))
            mAdapter.data = list
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.data = mData
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun loadData() {

    }

}
