/*
 * Casts each value to Throwable and does nothing more. The companion instance is one shared copy
 * typed for Any.
 */
package app.presenter

import io.reactivex.functions.Consumer

class NoOpErrorConsumer<T>() : Consumer<T> {
    override fun accept(t: T) {
        val it = t as Throwable

    }

    companion object {
        val instance = NoOpErrorConsumer<Any>()
    }
}
