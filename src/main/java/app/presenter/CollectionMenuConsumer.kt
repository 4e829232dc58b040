/*
 * Casts each emitted value to StdCollectionMenu. When a StdCollectionView is attached to the
 * presenter, it hides loading and shows the menu's data.
 */
package app.presenter

import app.view.StdCollectionView
import com.pelralia.thesuns.mvp.model.bean.StdCollectionMenu
import io.reactivex.functions.Consumer

class CollectionMenuConsumer<T>(private val presenter: CollectionPresenter2) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as StdCollectionMenu
        (presenter.view as StdCollectionView?)?.let { view ->
            view.hideLoading()
            view.showStdCollections(
                it.data
            )
        }
    }
}
