/*
 * Error handler for a LoginView: it hides loading, then shows an ApiException's server code, or -1
 * for any other error.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.LoginView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class LoginErrorConsumer<T>(val view:LoginView):Consumer<T>{
    override fun accept(t: T) {
        val throwable:Throwable = t as Throwable
        view?.hideLoading()
        if (throwable is ApiException) {
            view?.showError("", throwable.code)
        }else{
            view?.showError("", -1)
        }
    }
}
