package app.presenter

import io.reactivex.functions.Consumer

/**
 * Singleton used where a stream's error must be swallowed.
 */
object IgnoreErrorConsumer3 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // errors are deliberately ignored
    }

}
