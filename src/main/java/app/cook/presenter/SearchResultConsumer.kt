/*
 * Hands each emitted search result, cast to a single-name bean, to the view's showSingleName
 * through the presenter.
 */
package app.cook.presenter

import com.pelralia.thesuns.mvp.model.bean.SingleNameBean
import io.reactivex.functions.Consumer

class SearchResultConsumer<T>(private val presenter: SearchHistoryPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val bean = t as SingleNameBean
        presenter.viewGo { showSingleName(bean) }
    }
}
