/*
 * Casts the item to String and passes it to the view's onLoginFailed.
 */
package app.presenter

import app.view.LoginStateView
import io.reactivex.functions.Consumer

class ViewStringConsumer<T>(private val view: LoginStateView) : Consumer<T> {
    override fun accept(t: T) {
        (t as String).apply {
            view.onLoginFailed(t)
        }
    }
}
