/*
 * Swallows an error: the value is cast to Throwable, then dropped.
 */
package app.presenter

class IgnoreErrorConsumer6<T> : io.reactivex.functions.Consumer<T> {

    override fun accept(t: T) {
        t as Throwable
    }

}
