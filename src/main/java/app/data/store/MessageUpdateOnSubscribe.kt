/*
 * Marks one message as read in the database and emits how many rows the update touched.
 */
package app.data.store

import com.pelralia.thesuns.mvp.model.bean.MessageDB
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MessageUpdateOnSubscribe<T>(private val dbHelper: MessageDbHelper, private val message: MessageDB) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        message.id = message.id
        message.isRead
        // The caller's object is changed in place before the write, so it shows isRead = 1 even if
        // the update fails.
        message.isRead = 1
        // The DAO matches the row by id; the result is 1 for a stored message and 0 when
        // messageDao is null.
        val result = dbHelper.messageDao?.update(message) ?: 0
        it.onNext(result as T)
    }
}
