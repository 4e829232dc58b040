/*
 * On a stream error, hides the loading state of the presenter's view. It then shows an
 * empty-message error with the ApiException code, or -1 for other failures.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.StdCollectionView
import io.reactivex.functions.Consumer

class ErrorDialogConsumer(val presenter: CollectionPresenter2) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

        (presenter.view as StdCollectionView?)?.let {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
