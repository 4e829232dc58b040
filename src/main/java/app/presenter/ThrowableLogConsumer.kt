/*
 * Singleton Throwable consumer with an empty body that any subscription can share.
 */
package app.presenter

import io.reactivex.functions.Consumer

object ThrowableLogConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // errors are ignored
    }
}
