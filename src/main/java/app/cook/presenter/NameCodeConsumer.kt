/*
 * Success callback for DeviceNamePresenter's rename request: when a view is attached, it hides the
 * loading indicator and sets the view's power flag to true.
 */
package app.cook.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class NameCodeConsumer<T> (private val presenter: DeviceNamePresenter) : Consumer<Any?> {
    @Throws(Exception::class)
    override fun accept(t: Any?) {

        val result = t as CodeBean
        presenter.view?.apply {
            hideLoading()
            setPowerFlag(true)
        }
    }
}
