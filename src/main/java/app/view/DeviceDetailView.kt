/*
 * Callbacks for a device detail screen: standardized device info, property lists and single
 * property reports, plus detail, air info, next-menu data, a flag, and fire and link status. Apart
 * from the air-info type, its signatures match AirFanView's under other names, so a screen
 * implementing both must supply each pair separately.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.AirInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

/**
 * @Des:                             设备详情View
 */
interface DeviceDetailView : MvpView{
    fun showDeviceInfo(result: DeviceInfoBean)//标准化设备信息
    fun showProperties(result: List<PropertyBean.DataBean>)//标准化属性
    fun updateProperty(deviceId:String,result: StdPropertyDB)//标准化属性上报
    fun showDeviceDetail(result: DeviceDetailInfoBean.DataBean)
    fun showAirInfo(deviceId: String, result: AirInfoBean)
    fun showNextMenu(info: NextMenuInfoBean, position: Int)
    fun setFlag(deviceId: String, flag: Boolean)
    fun updateStatus(deviceId: String,isFire:Boolean,isLinked:Boolean)
}
