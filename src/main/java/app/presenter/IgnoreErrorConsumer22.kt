/*
 * Error consumer that swallows the error after casting it to Throwable.
 */
package app.presenter

import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
object IgnoreErrorConsumer22:Consumer<Any>{
    override fun accept(t: Any) {
        val throwable:Throwable = t as Throwable
    }
}
