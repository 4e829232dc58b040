/*
 * Reports a failed chart load to the product detail view: loading is hidden, then showError gets
 * the ApiException code, or -1 for any other throwable.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.ProductDetailView
import io.reactivex.functions.Consumer

class ChartErrorConsumer(
  private val view: ProductDetailView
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
