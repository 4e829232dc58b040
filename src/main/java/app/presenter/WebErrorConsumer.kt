/*
 * Error handler for an AdHost call: if its view is a DeviceBigView, it hides loading and shows an
 * ApiException's code, otherwise -1.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.DeviceBigView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class WebErrorConsumer<T>(val presenter: AdHost):Consumer<T>{
    override fun accept(t: T) {
        val throwable:Throwable = t as Throwable
        (presenter.view as? DeviceBigView)?.let {
            it.hideLoading()
            if (throwable is ApiException) {
                it.showError("", throwable.code)
            }else{
                it.showError("", -1)
            }
        }
    }
}
