/*
 * Casts the value to MenuListInfoBean, ends the MenuView's loading state and hands the whole bean
 * to showMenus.
 */
package app.presenter

import app.view.MenuView
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean
import io.reactivex.functions.Consumer

internal class MenuListConsumer(val view: MenuView): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as MenuListInfoBean
        view.hideLoading()
        view.showMenus(t)
    }

}
