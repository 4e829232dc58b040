/*
 * Casts each emitted item to MenuInfoPicBean and passes it to the presenter's view for display;
 * nothing happens while no view is attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean
import io.reactivex.functions.Consumer

class MenuInfoPicConsumer<T>(private val presenter: MenuPresenter) : Consumer<T> {
    override fun accept(t: T) {
        t.let {
            (it as MenuInfoPicBean).let {
                presenter.view?.run {
                    showMenuPicture(it)
                }
            }

        }
    }
}
