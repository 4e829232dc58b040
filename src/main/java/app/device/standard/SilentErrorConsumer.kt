/*
 * Singleton Consumer that casts each item to Throwable and discards it with no effect.
 */
package app.device.standard

import io.reactivex.functions.Consumer

object SilentErrorConsumer : Consumer<Any> {
    override fun accept(it: Any) {
        it as Throwable
        // Ignore silently
    }
}
