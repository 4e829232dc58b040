/*
 * Emits the stored DTU version of the DeviceDB row whose mac matches, using the query builder held
 * by the given DeviceVersionRepo.
 */
package app.data.store

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class DtuVersionSource(
        private val deviceDao: DeviceVersionRepo,
        private val mac: String) : ObservableOnSubscribe<String> {
    override fun subscribe(e: ObservableEmitter<String>) {
        val dao = deviceDao.deviceQuery
        dao?.where()?.eq("mac", mac)
        // Returns without emitting when the builder is null, and emits nothing when no row
        // matches; this subscribe never calls onComplete.
        val list = dao?.query() ?: return
        if (list.isNotEmpty()) {
            val deviceDB = list[0]
            e.onNext(deviceDB.deviceDtuVersion)
        }
    }
}
