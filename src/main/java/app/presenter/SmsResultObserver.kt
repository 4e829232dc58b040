/*
 * After a successful code check, hides loading and sets the view's mode state to true with 0.
 */
package app.presenter

import io.reactivex.functions.Consumer

class SmsResultObserver(
    val presenter: FindPasswordPresenter
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.let {
            it.hideLoading()
            it.setModeState(true, 0)
        }
    }
}
