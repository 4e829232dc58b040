/*
 * Reports a failed cook control request: loading is hidden, then showError gets the ApiException's
 * code, or -1 when the throwable is anything else.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.CookControlView
import io.reactivex.functions.Consumer

class ThrowableConsumer<T>(private val view: CookControlView) : Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable
        view.hideLoading()
        if(throwable is ApiException){
            view.showError("",throwable.code)
        }else{
            view.showError("",-1)
        }
    }
}
