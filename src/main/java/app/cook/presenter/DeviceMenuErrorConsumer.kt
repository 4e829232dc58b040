/*
 * Reports a failed device menu load to the device info view: loading is hidden, then the
 * ApiException code, or -1 for other throwables, goes to showError.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.DeviceInfoView
import io.reactivex.functions.Consumer

class DeviceMenuErrorConsumer(
  private val view: DeviceInfoView
) : Consumer<Throwable> {

  override fun accept(t: Throwable) {
    view.hideLoading()
    if (t is ApiException) {
      view.showError("", t.code)
    } else {
      view.showError("", -1)
    }
  }
}
