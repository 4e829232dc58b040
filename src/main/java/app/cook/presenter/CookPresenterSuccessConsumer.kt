/*
 * Success handler for deleting a cloud menu: it hides loading and calls setLocked(true), whatever
 * the CodeBean holds, if a view is attached.
 */
package app.cook.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

internal class CookPresenterSuccessConsumer<T>(private val presenter: SingleCookPresenter) : Consumer<T> {
    override fun accept(result: T) {

        result as CodeBean

        presenter.view?.let {
            it.hideLoading()
            it.setLocked(true)
        }
    }
}
