/*
 * Shows request errors on a SingleMenuTypeView after hiding loading: an ApiException passes its
 * server code, and any other throwable passes -1.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.SingleMenuTypeView
import io.reactivex.functions.Consumer

class MenuTypeErrorConsumer<T>(private val view: SingleMenuTypeView) : Consumer<T>{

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
