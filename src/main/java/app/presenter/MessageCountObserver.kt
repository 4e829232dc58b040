/*
 * When the emitted count is positive, calls markMessageRead once for each message whose isRead is
 * 0, then shows the list; a zero or negative count does nothing.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageCountObserver(
    val presenter: MessagePresenter,
    val messages: List<MessageDB>
) : Consumer<Any> {

    override fun accept(t: Any?) {

        if ((t as Int) > 0) {
            for (message in messages) {
                if (message.isRead == 0) {
                    presenter.markMessageRead()
                }
            }
            presenter.view?.showMessageList(true, messages)
        }
    }
}
