/*
 * Success consumer for a code request: casts the item to CodeBean, then hides loading and shows it
 * only while the presenter has a view.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer3<T>(private val presenter: ModifyPasswordPresenter) : Consumer<T> {
    override fun accept(t: T) {
        (t as CodeBean).also {
            presenter.view?.also { view ->
                view.hideLoading()
                view.showCodeDetail(t)
            }
        }
    }
}
