/*
 * Handles a product-info response after a device is added, keeping the locally stored template
 * version, second pages and properties in step with the version in the response. It reads and
 * writes all local data through presenter.manager, keyed by the device's productId. On success it
 * records the add-device details in UserInfo.addDeviceInfo and shows the device. On failure it
 * shows the error instead. Nothing happens if the presenter has no view.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProductInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import io.reactivex.functions.Consumer

class AddDeviceConsumer<T : StdResponseBean<StdProductInfo>>(
    private val presenter: AdHost,
    private val device: DeviceBean.ListBean
) : Consumer<T> {
    override fun accept(t: T) {
        presenter.view?.also { display ->
            display.hideLoading()
            if (t.success) {
                val version = presenter.manager.getTemplateTypes(device.realDevice.productId)
                // If no template record is stored yet, one is saved with the response version and
                // nothing is deleted.
                if (version.isNullOrEmpty()) {
                    StdTemplateTypeDB().apply {
                        productId = device.realDevice.productId
                        this.version = t.data!!.version
                        presenter.manager.saveTemplateType(this)
                    }
                    presenter.manager.saveSecondPages(
                        presenter.manager.getSecondPages(device.realDevice.productId)
                            ?: arrayListOf()
                    )
                } else {
                    // The stored list is non-empty in this branch, so its first entry is the
                    // version to compare.
                    val templateType =
                        presenter.manager.getTemplateTypes(device.realDevice.productId)?.get(0)!!
                    // Data is refreshed only when the response is newer: stored 2 and response 3
                    // replaces the record, but stored 3 and response 3 leaves everything as it is.
                    if (templateType.version < t.data!!.version) {
                        presenter.manager.deleteTemplateType(templateType)
                        presenter.manager.saveSecondPages(
                            presenter.manager.getSecondPages(device.realDevice.productId)
                                ?: arrayListOf()
                        )
                        //版本比数据库中存的版本高,删除之前存的属性数据
                        presenter.manager.deleteProperties(
                            presenter.manager.getProperties(
                                device.realDevice.productId
                            ) ?: arrayListOf()
                        )
                        StdTemplateTypeDB().apply {
                            productId = device.realDevice.productId
                            this.version = t.data!!.version
                            presenter.manager.saveTemplateType(this)
                        }
                    }
                }
                // These fields are filled on every success, whether or not the template changed.
                UserInfo.addDeviceInfo.apply {
                    addType = 3
                    networkWay = t.data!!.networkWay
                    mac = device.realDevice.mac
                    productId = device.realDevice.productId.toString()
                }
                display.showDevice(device)
            } else {
                // A null message becomes an empty string and a null code becomes 0.
                display.showError(t.msg ?: "", t.code?.toInt() ?: 0)
            }
        }
    }
}
