/*
 * Casts the value to CollectionStateBean, ends the StartView's loading state and reports the
 * collected flag through setStartReady. Any other value type makes the cast throw
 * ClassCastException.
 */
package app.presenter

import app.view.StartView
import com.pelralia.thesuns.mvp.model.bean.CollectionStateBean
import io.reactivex.functions.Consumer

internal class CollectionStateConsumer(val view: StartView): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as CollectionStateBean
        view.hideLoading()
        view.setStartReady(t.collected)
    }

}
