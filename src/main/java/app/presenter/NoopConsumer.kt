/*
 * Accepts any throwable and does nothing, for subscriptions whose errors are ignored.
 */
package app.presenter

import io.reactivex.functions.Consumer

object NoopConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
