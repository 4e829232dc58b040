/*
 * Handles request errors for the presenter's view. It reads the view at accept time, does nothing
 * if none is attached, and passes an ApiException's code or -1 to showError.
 */
package app.cook.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class DetailErrorConsumer2<T>(private val presenter: SingleCookPresenter) : Consumer<T>{

    override fun accept(t: T) {
        val throwable = t as Throwable
        val view = presenter.view
        if(view !=null){
            view.hideLoading()
            if(throwable is ApiException){
                view.showError("",throwable.code)
            }else{
                view.showError("",-1)
            }
        }
    }
}
