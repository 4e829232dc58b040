/*
 * Reports whether one message was read. A positive count tells the view true and, when the shared
 * refresh flag is set, also marks messages read on the presenter. Zero or below reports false.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class MessageCountConsumer(private val presenter: MessagePresenter, private val refreshFlag: Ref.BooleanRef, private val messageDb: MessageDB) : Consumer<Int> {

    @Throws(Exception::class)
    override fun accept(t: Int?) {
        // A null count throws at the !! before the view hears anything.
        if (t!! > 0) {
            //更新消息状态
            if (refreshFlag.element) {
                presenter.markMessageRead()
            }
            presenter.view?.onMessageRead(true, messageDb)
        } else {
            presenter.view?.onMessageRead(false, messageDb)
        }
    }
}
