/*
 * Emits the deviceState value of the first stored device that matches a mac address, read through
 * the store's shared deviceQuery.
 */
package app.data.store

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class DeviceStateOnSubscribe<T>(private val helper: MainDataStore, private val mac: String) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        // Exceptions are passed to onError; an empty result emits nothing.
        helper.deviceQuery?.let { deviceQuery ->
            try {
                // The mac condition is added to the Where that where() returns, and that same
                // Where object then runs the query, so the filter and the query stay together.
                deviceQuery.where()?.let { where ->
                    where.eq("mac", mac)
                    where.query()?.let { list ->
                        if (!list.isEmpty()) {
                            // Only the first row is read; for example, if three rows share the
                            // mac, the deviceState of the first one returned is emitted.
                            it.onNext(list.get(0).deviceState as T)
                        }
                    }
                }
            } catch (e: Exception) {
                // A database failure ends the stream with an error rather than escaping from
                // subscribe.
                it.onError(e)
            }
        }
    }
}
