/*
 * Emits the stored MCU version of the DeviceDB row whose mac matches, using the query builder held
 * by the given DeviceVersionRepo.
 */
package app.data.store

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class McuVersionSource(
        private val deviceDao: DeviceVersionRepo,
        private val mac: String) : ObservableOnSubscribe<String> {
    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<String>) {
        val dao = deviceDao.deviceQuery
        dao?.where()?.eq("mac", mac)
        // A null builder ends subscribe silently, and an empty result emits nothing; completion is
        // never signalled here.
        val list = dao?.query() ?: return
        if (list.isNotEmpty()) {
            val db = list[0]
            e.onNext(db.deviceMcuVersion)
        }
    }
}
