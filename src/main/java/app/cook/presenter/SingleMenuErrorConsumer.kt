/*
 * Hides loading on a SingleMenuView and shows the error, using an ApiException's server code, or
 * -1 for any other throwable.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.SingleMenuView
import io.reactivex.functions.Consumer

class SingleMenuErrorConsumer<T>(private val view: SingleMenuView) : Consumer<T> {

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
