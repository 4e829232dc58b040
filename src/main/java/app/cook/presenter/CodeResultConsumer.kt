/*
 * Sets the cook control view's power state from a CodeBean's success flag after hiding loading; an
 * item of any other type makes the cast throw.
 */
package app.cook.presenter

import app.view.cook.CookControlView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer<T>(private val view: CookControlView) : Consumer<T> {

    override fun accept(bean: T) {
        val model = bean as CodeBean
        view.hideLoading()
        view.setPowerState(model.success)

    }
}
