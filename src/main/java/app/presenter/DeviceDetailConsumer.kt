/*
 * Success consumer that casts the item to DeviceDetailInfoBean, hides loading and passes its data
 * to showFanDetail.
 */
package app.presenter

import app.view.AirFanView
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import io.reactivex.functions.Consumer

class DeviceDetailConsumer<T>(private val view: AirFanView) : Consumer<T> {
    override fun accept(t: T) {
        (t as DeviceDetailInfoBean).apply {
            view.apply {
                hideLoading()
                showFanDetail(data)
            }
        }
    }
}
