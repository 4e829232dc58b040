/*
 * Error handler for a CollectionPresenter call: if its view is a StartView, it hides loading and
 * shows the failure code; otherwise it does nothing.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.StartView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class CodeErrorConsumer2<T>(val presenter: CollectionPresenter):Consumer<T>{
    override fun accept(t: T) {
        val throwable:Throwable = t as Throwable
        (presenter.view as? StartView)?.let {
            it.hideLoading()
            // An ApiException passes on the server's code, and any other error is shown as -1.
            if (throwable is ApiException) {
                it.showError("", throwable.code)
            }else{
                it.showError("", -1)
            }
        }
    }
}
