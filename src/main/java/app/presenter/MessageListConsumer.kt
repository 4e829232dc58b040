/*
 * Handles errors by showing the message list captured at construction, with false as the first
 * argument, when a MessageView is attached to the MessagePresenter.
 */
package app.presenter

import app.view.MessageView
import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageListConsumer<T>(
    private val presenter: MessagePresenter,
    private val messages: List<com.pelralia.thesuns.mvp.model.bean.MessageDB>
) : Consumer<T> {

    override fun accept(t: T) {
        val it = t as Throwable
        (presenter.view as MessageView?)?.showMessageList(
            false,
            messages
        )
    }
}
