package com.pelralia.thesuns.mvp.model.standradization

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean

/**
 * Shares a single-product device's cooking state between the cooking screen and its control
 * pages: the screen posts status (statusData), a control page posts the values it set
 * (setControlData); both reach both. Each bean names the class that posted it, so a sender can skip its own posts.
 */
class SingleDeviceStatusModel : ViewModel() {

    val statusLiveData = MutableLiveData<StatusDataBean>()
    /** The same status, as the control pages read it. */
    val controlLiveData = MutableLiveData<ControlDataBean>()

    /** The last status posted; setting it notifies the observers of statusLiveData, then those of controlLiveData. */
    var statusData: StatusDataBean?
        get() = statusLiveData.value
        set(value) {
            statusLiveData.value = value
            value?.let { controlLiveData.value = ControlDataBean(it.className, it.paramList, it.step, it.tempData) }
        }

    fun setControlData(data: ControlDataBean) {
        statusData = StatusDataBean(data.className, data.list, data.position, data.tempData)
    }

    /** Status of the cooking step [step]: the parameters sent to the device, its temperature and time. */
    data class StatusDataBean(val className: String, val paramList: ArrayList<ParamBean>, val step: Int,
                              val tempData: TimeTempBean.ParamsBean)

    /** Values set on the control page at [position]: the parameters to send, its temperature and time. */
    data class ControlDataBean(val className: String, val list: ArrayList<ParamBean>, val position: Int,
                               val tempData: TimeTempBean.ParamsBean)
}
