/*
 * Reads the presenter's view on every call. If a view is attached, it hides loading and shows an
 * error with empty text and the ApiException code, or -1 otherwise.
 */
package app.device.standard

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class PresenterErrorConsumer(private val presenter: DeviceCookPresenter2) : Consumer<Any> {
    override fun accept(it: Any) {
        it as Throwable
        presenter.view?.apply {
            hideLoading()
            when(it){
                is ApiException -> {
                    showError("", it.code)
                }
                else -> {
                    showError("", -1)
                }
            }
        }
    }
}
