/*
 * Casts each successful value to CodeBean. If a TimerView is attached to the SmsPresenter, it
 * hides loading and calls setTimerState(true, 0).
 */
package app.presenter

import app.view.TimerView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeConsumer3<T>(private val presenter: SmsPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as CodeBean
        (presenter.view as TimerView?)?.let {
            it.hideLoading()
            it.setTimerState(
                true,
                0
            )
        }
    }
}
