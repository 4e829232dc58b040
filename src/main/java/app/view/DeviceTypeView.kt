/*
 * Delivers device types as an ArrayList, so callers must build that concrete type.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.DeviceListBean

/**
 * @Des:                             设备类型View
 */
interface DeviceTypeView : MvpView {
    fun showDeviceTypes(list: ArrayList<DeviceListBean.DeviceType>)
}
