/*
 * Singleton Consumer that casts each item to Throwable and then drops it.
 */
package app.device.standard

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Any> {
    override fun accept(it: Any) {
        it as Throwable
        // Ignore the error
    }
}
