/*
 * Hides loading and shows a SingleMenuBean on the single menu view; an item of any other type
 * makes the cast throw.
 */
package app.cook.presenter

import app.view.cook.SingleMenuView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import io.reactivex.functions.Consumer

class SingleMenuConsumer<T>(private val view: SingleMenuView) : Consumer<T> {

    override fun accept(bean: T) {
        val model = bean as SingleMenuBean
        view.hideLoading()
        view.showSingleMenuInfo(model)
    }
}
