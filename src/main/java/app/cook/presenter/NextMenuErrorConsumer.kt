/*
 * Reports a failed next-menu load to the timer setting view: an ApiException passes "3" with its
 * code, and any other throwable an empty string with -1.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.TimerSettingView
import io.reactivex.functions.Consumer

class NextMenuErrorConsumer(
  private val nextProductView: TimerSettingView
  ) : Consumer<Throwable> {

  override fun accept(t: Throwable) {
    nextProductView.hideLoading()
    if (t is ApiException) {
      nextProductView.showError("3", t.code)
    } else {
      nextProductView.showError("", -1)
    }
  }

}
