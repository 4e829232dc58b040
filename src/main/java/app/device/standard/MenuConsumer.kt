/*
 * Handles a menu response. It hides loading on the presenter's view, then shows the menu data on
 * success; otherwise it shows the message and code, with "" and 0 replacing nulls.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class MenuConsumer<T>(val detailPresenter: DeviceDetailPresenter) : Consumer<Any> {
    override fun accept(o1: Any) {
        with(o1 as StdResponseBean<StdMenuBean>){
            detailPresenter.view?.apply {
                hideLoading()
                if (success){
                    showMenu(data!!)
                }else{
                    showError(msg?:"",code?:0)
                }
            }
        }
    }

}
