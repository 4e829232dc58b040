/*
 * Holds the DeviceDetailView itself. It casts each value to DeviceDetailInfoBean, hides loading,
 * then shows the bean's data.
 */
package app.presenter

import app.view.DeviceDetailView
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import io.reactivex.functions.Consumer

class DetailInfoConsumer<T>(private val presenter: DeviceDetailView) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as DeviceDetailInfoBean
        presenter.hideLoading()
        presenter.showDeviceDetail(
            it.data
        )
    }
}
