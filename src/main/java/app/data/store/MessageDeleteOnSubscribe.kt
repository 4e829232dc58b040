/*
 * Deletes a given list of MessageDB rows in one DAO call and emits the count.
 */
package app.data.store

import com.pelralia.thesuns.mvp.model.bean.MessageDB
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MessageDeleteOnSubscribe<T>(
    private val dbHelper: MessageDbHelper,
    private val messageList: List<MessageDB>) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        // Emits the number of rows the DAO reports deleted, or 0 when messageDao is null.
        val result = dbHelper.messageDao?.delete(messageList) ?: 0
        it.onNext(result as T)
    }
}
