package app.presenter

import app.view.LoginStateView
import o.a.a0.g

/**
 * The received value must be a String; it is passed on as the login failure message.
 */
class ViewStringConsumer<T>(private val view: LoginStateView) : g<T> {
    override fun accept(t: T) {
        (t as String).apply {
            view.onLoginFailed(t)
        }
    }
}
