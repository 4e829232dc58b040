/*
 * Message screen callbacks: a message list, a second list paired with an isRefresh flag, send and
 * read outcomes with the message involved, and a state flag.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.MessageDB

/**
 * @Des:                             消息View
 */
interface MessageView : MvpView {
    fun showMessages(result: List<MessageDB>)
    fun onMessageSent(success: Boolean, result: MessageDB)
    fun setMessageFlag(flag: Boolean)
    fun onMessageRead(success: Boolean, result: MessageDB)
    fun showMessageList(isRefresh: Boolean, result: List<MessageDB>)
}
