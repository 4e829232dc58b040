/*
 * Handles an error from a request made for DeviceDetailPresenter. It hides loading on the
 * StdCookView, then shows the ApiException code, or -1 for any other Throwable.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdCookView
import io.reactivex.functions.Consumer

class DetailErrorConsumer<T>(val detailPresenter: DeviceDetailPresenter) : Consumer<Any> {
    override fun accept(o1: Any) {
        with(o1 as Throwable ){
            (detailPresenter.view as StdCookView?)?.apply {
                hideLoading()
                when(o1){
                    is ApiException ->showError("",o1.code)
                    else ->showError("",-1)
                }
            }
        }
    }

}
