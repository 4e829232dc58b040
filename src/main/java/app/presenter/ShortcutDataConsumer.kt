/*
 * After hiding loading, passes the datas list of a loaded ShortcutBean to the presenter's view,
 * and does nothing if no view is attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.ShortcutBean
import io.reactivex.functions.Consumer

internal class ShortcutDataConsumer(private val presenter: ShortcutPresenter): Consumer<ShortcutBean> {

    override fun accept(shortcutBean: ShortcutBean?) {
        val view = presenter.view ?: return
        view.hideLoading()
        view.showShortcuts(shortcutBean!!.datas)
    }

}
