/*
 * Hands a list of addable device entries to the device list screen.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean

/**
 * @Des:                             设备列表View
 */
interface DeviceListView : MvpView {
    fun showAddDeviceList(result: List<AddDeviceBean.DataBean>)
}
