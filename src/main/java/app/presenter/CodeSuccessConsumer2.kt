/*
 * Success handler for a SetPasswordPresenter call: if the view is a SpeedView, it hides loading
 * and turns speed mode on with 0.
 */
package app.presenter

import app.view.SpeedView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class CodeSuccessConsumer2<T>(val presenter: SetPasswordPresenter):Consumer<T>{
    override fun accept(t: T) {
        val bean:CodeBean = t as CodeBean
        val view = presenter.view as? SpeedView
        view?.hideLoading()
        view?.setSpeedMode(true, 0)
    }
}
