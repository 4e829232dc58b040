/*
 * Failure callback for DeviceNamePresenter requests: hides loading and shows an ApiException's
 * code, or -1 for any other Throwable.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

internal class ErrorHandler3(presenter: DeviceNamePresenter) : Consumer<Throwable> {

    private val presenter2 = presenter

    override fun accept(it: Throwable) {
        presenter2.view?.run {
            hideLoading()
            when (it) {
                is ApiException -> showError("", it.code)// 失败展示错误信息
                else -> showError("", -1)
            }
        }
    }
}
