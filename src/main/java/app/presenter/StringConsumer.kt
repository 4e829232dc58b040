/*
 * Casts the result to String and passes it to the view's onSmsSent callback.
 */
package app.presenter

import app.view.LoginStateView

class StringConsumer<T>(val mPresenter: LoginStateView) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        t as String
        mPresenter.onSmsSent(t)
    }

}
