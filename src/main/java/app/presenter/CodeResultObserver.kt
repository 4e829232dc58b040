/*
 * After the SMS presenter's request succeeds, hides loading and sets the view's timer state to
 * true with code 0.
 */
package app.presenter

import io.reactivex.functions.Consumer

class CodeResultObserver(
    val presenter: SmsPresenter
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.let {
            it.hideLoading()
            it.setTimerState(true, 0)
        }
    }

}
