/*
 * Shared Consumer for subscriptions whose failures need no handling.
 */
package app.presenter

import io.reactivex.functions.Consumer

object NoOpErrorHandler : Consumer<Throwable> {

    // Errors are ignored
    override fun accept(it: Throwable) {
    }
}
