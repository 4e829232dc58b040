/*
 * Emits the phone id from PhoneUtil once per subscription without completing; getInstance is a
 * single shared instance.
 */
package app.data.store

import app.device.util.PhoneUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PhoneIdSource : ObservableOnSubscribe<String> {
    override fun subscribe(e: ObservableEmitter<String>) {
        val phoneId = PhoneUtil.getPhoneId()
        e.onNext(phoneId)
    }

    companion object{
        val getInstance = PhoneIdSource()
    }
}
