/*
 * Error consumer for an AdHost's view. ApiExceptions show their code with empty text, and other
 * failures show their text with code -1.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class ThrowableConsumer<T>(private val owner: AdHost) : Consumer<T>{
    override fun accept(data: T) {
        val e = data as Throwable
        owner.view?.apply {
            hideLoading()
            if (e is ApiException) {
                showError("", e.code)
            } else {
                showError(e.toString(), -1)
            }
        }
    }
}
