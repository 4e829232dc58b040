/*
 * Deletes the stored message with the given id and emits the number of rows deleted.
 */
package app.data.store

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MessageCountOnSubscribe<T>(
    private val dbHelper: MessageDbHelper,
    private val messageId: Int) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        // The result is 1 when the id matches a row and 0 when none matches; the elvis also gives
        // 0 when messageDao is null.
        val count = dbHelper.messageDao?.deleteById(messageId) ?: 0
        it.onNext(count as T)
    }
}
