/*
 * Reports a failed request to a ProductDetailView by hiding the loading indicator and calling
 * showError with an empty message and a code.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.ProductDetailView
import io.reactivex.functions.Consumer

class DeviceMoreErrorConsumer<T>(private val view: ProductDetailView) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val e = t  as Throwable
        view.hideLoading()
        var code: Int
        // Errors that are not ApiException map to -1.
        if (e is ApiException) {
            code = e.code
        } else {
            code = -1
        }
        view.showError("", code)
    }
}
