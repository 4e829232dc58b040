/*
 * Handles a request error for StdMenuPresenter. It hides loading on the StdFuncAreaView, then
 * shows the ApiException code, or -1 for any other Throwable.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdFuncAreaView
import io.reactivex.functions.Consumer

class PropertyErrorConsumer2<T>(val propertyPresenter: StdMenuPresenter) : Consumer<Any> {
    override fun accept(o1: Any) {
        with(o1 as Throwable ){
            (propertyPresenter.view as StdFuncAreaView?)?.apply {
                hideLoading()
                when(o1){
                    is ApiException ->showError("",o1.code)
                    else ->showError("",-1)
                }
            }
        }
    }

}
