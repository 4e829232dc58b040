/*
 * Passes a toggled message flag to the presenter's view. When true, it also resets the unread
 * count to zero and marks messages read.
 */
package app.presenter

import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer

class MessageToggleConsumer(private val presenter: MessagePresenter) : Consumer<Boolean> {

    @Throws(Exception::class)
    override fun accept(t: Boolean) {
        presenter.view?.setMessageFlag(t)
        //mark all as read
        if (t) {
            presenter.unReadNum = 0
            presenter.markMessageRead()
        }
    }
}
