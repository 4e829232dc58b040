/*
 * Hides loading on the AdHost's attached view and shows an error with an empty message and the
 * ApiException's code, or -1 for any other failure; nothing happens without a view.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class ToastErrorConsumer<T>(private val host: AdHost) : Consumer<T> {

    override fun accept(t: T) {
        t.let {
            host.view?.run {
                hideLoading()
                when (it) {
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


}
