/*
 * Error mapping for a ShortcutPresenter's view, skipped when no view is attached: ApiException
 * code, otherwise -1, with the message always empty.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class ErrorObserver(
    val presenter: ShortcutPresenter
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.run {
            hideLoading()
            if (t is ApiException) {
                showError("", t.code)
            } else {
                showError("", -1)
            }

        }
    }
}
