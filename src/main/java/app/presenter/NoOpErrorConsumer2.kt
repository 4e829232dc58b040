/*
 * One shared consumer that treats each item as a Throwable and does nothing further with it.
 */
package app.presenter

import io.reactivex.functions.Consumer

class NoOpErrorConsumer2<T> private constructor() : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
    }

    companion object {
        @JvmField
        val instance = NoOpErrorConsumer2<Any>()
    }
}
