/*
 * Swallows every Throwable, for subscribers whose errors need no handling.
 */
package app.presenter

import io.reactivex.functions.Consumer

object ThrowableIgnoreConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
