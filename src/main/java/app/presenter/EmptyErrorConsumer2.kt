/*
 * A single shared error handler that takes no action on any throwable.
 */
package app.presenter

import io.reactivex.functions.Consumer

object EmptyErrorConsumer2 : Consumer<Throwable> {
    override fun accept(p1: Throwable) {
        // errors are ignored
    }
}
