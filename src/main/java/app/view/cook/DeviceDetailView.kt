/*
 * An MvpView that receives only the nested DataBean of a DeviceDetailInfoBean, not the wrapper.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean

interface DeviceDetailView : MvpView {
    fun showDeviceDetail(dataBean: DeviceDetailInfoBean.DataBean)
}
