/*
 * Shows a failed request on the AirFanView with an empty message and a code.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.AirFanView
import io.reactivex.functions.Consumer

/**
 * 数据加载出错
 */
class ErrorCodeConsumer4<T> internal constructor(private val view: AirFanView) : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        // An ApiException supplies its own code; any other Throwable is reported as -1.
        if (throwable is ApiException) {
            view.showError("", throwable.code)
        } else {
            view.showError("", -1)
        }
    }
}
