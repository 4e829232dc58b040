/*
 * On any failure, calls onMessageRead with false for the given message, but only if the
 * MessagePresenter's view is attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageErrorConsumer(private val presenter: MessagePresenter, private val message: MessageDB) :
    Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.view?.onMessageRead(false, message)
    }
}
