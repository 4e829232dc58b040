/*
 * Emits the value 1 to each subscriber after blocking the subscribing thread for 2000 ms.
 */
package com.pelralia.thesuns.ui.activity.single

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class DelayedIntegerEmitter : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        Thread.sleep(2000)
        emitter.onNext(1)
    }
}
