/*
 * Passes each received web info bean, unchanged, to the device view's showDeviceWeb.
 */
package app.presenter

import app.view.DeviceBigView
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

class WebInfoConsumer3(private val view: DeviceBigView) : Consumer<WebInfoBean> {
    override fun accept(p1: WebInfoBean) {
        view.showDeviceWeb(p1)
    }
}
