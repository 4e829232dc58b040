/*
 * Hides loading on a CookControlView and passes showError the code of an ApiException, or -1 for
 * any other throwable.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.CookControlView
import io.reactivex.functions.Consumer

class StateErrorConsumer<T>(private val view: CookControlView)   : Consumer<T>{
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
