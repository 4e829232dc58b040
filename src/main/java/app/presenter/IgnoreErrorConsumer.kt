/*
 * Shared error handler that accepts a Throwable and does nothing with it.
 */
package app.presenter

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer: Consumer<Any> {
    override fun accept(t: Any?) {
        val e: Throwable? = t as Throwable
    }

}
