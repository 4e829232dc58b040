/*
 * Casts the value to MenuListInfoBean, ends the MenuDetailView's loading state and hands the whole
 * bean to showMenuList.
 */
package app.presenter

import app.view.MenuDetailView
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean
import io.reactivex.functions.Consumer

class MenuListConsumerB(val view: MenuDetailView): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as MenuListInfoBean
        view.hideLoading()
        view.showMenuList(t)
    }

}
