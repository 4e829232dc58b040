/*
 * Acts on an integer result for a message: a positive value marks an unread message read and tells
 * the view the message was sent.
 */
package app.presenter

import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import io.reactivex.functions.Consumer

internal class MessageReadConsumer(private val presenter: MessagePresenter,
                                   private val message: MessageDB
): Consumer<Int> {

    override fun accept(t: Int?) {
        // A result of zero or below triggers no call at all.
        if (t!! > 0) {
            if (message.isRead == 0) {
                presenter.markMessageRead()
            }
            presenter.view?.onMessageSent(true, message)
        }
    }

}
