/*
 * Error handler for a SetPasswordPresenter call: if its view is a SpeedView, it hides loading and
 * shows the failure code; otherwise it does nothing.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.SpeedView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class CodeErrorConsumer<T>(val presenter: SetPasswordPresenter):Consumer<T>{
    override fun accept(t: T) {
        val throwable:Throwable = t as Throwable
        (presenter.view as? SpeedView)?.let {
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
