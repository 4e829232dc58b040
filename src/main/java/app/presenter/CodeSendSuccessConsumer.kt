/*
 * Success handler for a CollectionPresenter call: if the view is a StartView, it hides loading and
 * sets the start flag to true.
 */
package app.presenter

import app.view.StartView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class CodeSendSuccessConsumer<T>(val presenter: CollectionPresenter):Consumer<T>{
    override fun accept(t: T) {
        val bean:CodeBean = t as CodeBean
        (presenter.view as? StartView)?.hideLoading()
        (presenter.view as? StartView)?.setStartFlag(true)
    }
}
