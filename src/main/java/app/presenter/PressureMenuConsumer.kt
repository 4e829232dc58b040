/*
 * Casts the value to PressureMenuBean, hides the OtherMenuView's loading state and shows only its
 * data field as the menu categories.
 */
package app.presenter

import app.view.OtherMenuView
import com.pelralia.thesuns.mvp.model.bean.PressureMenuBean
import io.reactivex.functions.Consumer

internal class PressureMenuConsumer(val view: OtherMenuView) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as PressureMenuBean
        view.hideLoading()
        view.showMenuCategories(t.data)
    }

}
