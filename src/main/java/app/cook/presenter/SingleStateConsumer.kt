/*
 * Hides loading and sets the cook control view's sound state from the data field of a
 * SingleStateBean.
 */
package app.cook.presenter

import app.view.cook.CookControlView
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import io.reactivex.functions.Consumer

class SingleStateConsumer<T>(private val view: CookControlView) : Consumer<T> {

    override fun accept(bean: T) {
        val model = bean as SingleStateBean
        view.hideLoading()
        view.setSoundOn(model.data)
    }

}
