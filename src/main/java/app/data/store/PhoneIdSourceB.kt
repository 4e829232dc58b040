/*
 * Emits PhoneUtil's phone id on each subscription and never completes; the companion holds one
 * shared instance, getInstance.
 */
package app.data.store

import app.device.util.PhoneUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PhoneIdSourceB : ObservableOnSubscribe<String> {
    override fun subscribe(e: ObservableEmitter<String>) {
        val phoneId = PhoneUtil.getPhoneId()
        e.onNext(phoneId)
    }

    companion object{
        val getInstance = PhoneIdSourceB()
    }
}
