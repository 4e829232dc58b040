/*
 * Success handler for getOtherMenus: it hides loading on the OtherMenuView and shows the data list
 * of the PressureMenuListBean.
 */
package app.presenter

import app.view.OtherMenuView
import com.pelralia.thesuns.mvp.model.bean.PressureMenuListBean
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class PressureMenuSuccessConsumer<T>(val view: OtherMenuView):Consumer<T>{
    override fun accept(t: T) {
        val bean:PressureMenuListBean = t as PressureMenuListBean
        view?.hideLoading()
        view?.showOtherMenus(bean.data)
    }
}
