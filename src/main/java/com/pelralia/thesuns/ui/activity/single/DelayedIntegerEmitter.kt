package com.pelralia.thesuns.ui.activity.single

import o.a.n_2
import o.a.o_2

/**
 * Emits a single value, 1, after a fixed delay.
 */
class DelayedIntegerEmitter : o_2<Int> {

    override fun a(emitter: n_2<Int>) {
        // Blocks the subscribing thread for 2000 ms, so it must not run on the UI thread.
        Thread.sleep(2000)
        // No onComplete follows, so subscribers see exactly one item and no completion.
        emitter.onNext(1)
    }
}
