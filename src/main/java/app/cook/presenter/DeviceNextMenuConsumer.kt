/*
 * Passes a loaded next-menu result to the device info view, after hiding its loading indicator.
 */
package app.cook.presenter

import app.view.cook.DeviceInfoView
import com.pelralia.thesuns.mvp.model.bean.DeviceNextMenuInfoBean
import io.reactivex.functions.Consumer

class DeviceNextMenuConsumer(
  private val view: DeviceInfoView
) : Consumer<DeviceNextMenuInfoBean> {

  override fun accept(deviceInfo: DeviceNextMenuInfoBean) {
    view.hideLoading()
    view.showDeviceNextMenu(deviceInfo)
  }
}
