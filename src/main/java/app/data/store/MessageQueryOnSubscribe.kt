/*
 * Loads the current user's stored messages, newest first, and emits them as one list.
 */
package app.data.store

import app.module.choose.ApiException
import app.device.util.CommonUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MessageQueryOnSubscribe<T>(private val dbHelper: MessageDbHelper) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        dbHelper.messageQueryBuilder
                ?.apply {
                    // With ascending set to false, createTime sorts in descending order, so the
                    // latest message comes first.
                    orderBy("createTime", false)
                    where().eq("userName", CommonUtils.getUserNameDisplay())
                }
        val list = dbHelper.messageQueryBuilder?.query()
        // The list is null only when the shared builder is null, and that case ends the stream
        // with an ApiException through onError.
        if (list != null) {
            it.onNext(list as T)
        } else {
            it.onError(ApiException("", 0))
        }
    }
}
