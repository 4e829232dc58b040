/*
 * Emits the online value of the first stored device whose mac column equals the given address.
 */
package app.data.store

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class DeviceOnlineOnSubscribe<T>(private val helper: MainDataStore, private val mac: String) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        // If deviceQuery is null, nothing is emitted; any exception from the query propagates out
        // of subscribe.
        helper.deviceQuery?.let { query ->
            query?.where()?.eq("mac", mac)
            // The mac filter set on the line above applies to this query; when no row matches, the
            // list is empty and nothing is emitted.
            query.query()?.let { list ->
                if (!list.isEmpty()) {
                    // The cast to T is unchecked, so a mismatched T fails only where a subscriber
                    // uses the value.
                    it.onNext(list.get(0).online as T)
                }
            }
        }
    }
}
