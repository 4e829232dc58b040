/*
 * Shows a SingleMenuTypeBean on the view and only then hides loading; an item of any other type
 * makes the cast throw.
 */
package app.cook.presenter

import app.view.cook.SingleMenuTypeView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import io.reactivex.functions.Consumer

class SingleMenuTypeResultConsumer<T>(private val view: SingleMenuTypeView) : Consumer<T> {

    override fun accept(t: T) {
        val model = t as SingleMenuTypeBean
        view.showSingleMenuType(model)
        view.hideLoading()
    }
}
