/*
 * Hands the device types emitted by a stream to a DeviceTypeView.
 */
package app.presenter

import app.view.DeviceTypeView
import com.pelralia.thesuns.mvp.model.bean.DeviceListBean
import io.reactivex.functions.Consumer

class DeviceListConsumer2(private val view: DeviceTypeView) : Consumer<List<DeviceListBean.DeviceType>> {

    @Throws(Exception::class)
    override fun accept(t: List<DeviceListBean.DeviceType>?) {
        // The cast requires an ArrayList; DeviceListPresenter copies the list into one before this
        // step.
        view.showDeviceTypes(t as ArrayList<DeviceListBean.DeviceType>)
    }
}
