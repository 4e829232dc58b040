/*
 * Sets isRead to 1 through the message helper's shared update builder and emits whether any row
 * changed.
 */
package app.data.store

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MarkReadOnSubscribe<T>(private val dbHelper: MessageDbHelper) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        dbHelper.messageCountBuilder
                ?.let {
                    // The new column value stays on the shared builder, and no where condition is
                    // added here.
                    it.updateColumnValue("isRead", 1)
                }
        val count = dbHelper.messageCountBuilder?.update()
        // Emits true when update reports at least one row, for example 3; emits false for 0 or
        // when the builder is null.
        it.onNext((count != null && count > 0) as T)
    }
}
