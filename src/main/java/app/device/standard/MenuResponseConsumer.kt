/*
 * Handles a standardized menu response for StdMenuPresenter's view. It hides loading, then shows
 * the StdMenuBean on success, or on failure shows the message and the code, using 0 when the code
 * is absent.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class MenuResponseConsumer<T>(val presenter: StdMenuPresenter) : Consumer<Any> {
    override fun accept(t: Any?) {
        // The input must be a StdResponseBean; anything else throws ClassCastException here.
        val response = t as StdResponseBean<*>
        presenter.view?.apply {
            hideLoading()
            if (response.success) {
                val menuBean = response.data
                showMenu(menuBean as StdMenuBean)
            } else {
                showError(response.msg ?: "", response.code?.toInt() ?: 0)
            }
        }
    }

}
