/*
 * On success, ignores the emitted value and calls onMessageSent(false) for the stored message on
 * the MessagePresenter's view, if attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageReadObserver(
    val presenter: MessagePresenter,
    val message: MessageDB
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.onMessageSent(false, message)
    }
}
