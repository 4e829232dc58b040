/*
 * A single shared consumer that casts each received item to Throwable and then discards it.
 */
package app.presenter

import io.reactivex.functions.Consumer

class IgnoreErrorConsumer7<T> private constructor() : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
    }

    companion object {
        @JvmField
        val instance = IgnoreErrorConsumer7<Any>()
    }
}
