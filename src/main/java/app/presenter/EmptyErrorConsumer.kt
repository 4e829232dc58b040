/*
 * An error handler that accepts any Throwable and ignores it.
 */
package app.presenter

import io.reactivex.functions.Consumer

object EmptyErrorConsumer: Consumer<Throwable>{

    @Throws(Exception::class)
    override fun accept(t: Throwable) {
    }
}
