/*
 * Reports any throwable to the web view as an error with code -1, whatever its type.
 */
package app.presenter

import app.view.WebContentView
import io.reactivex.functions.Consumer

class DefaultErrorConsumer(private val view: WebContentView) : Consumer<Throwable> {
    override fun accept(p1: Throwable) {
        view.showError("",-1)
    }
}
