package app.view

import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean

interface CheckSnView : BaseDeviceView{
    /**
     * showCheckSn returns the device id with the result; onCheckSn does not.
     */
    fun showDataList(result: DataListBean)
    fun showCheckSn(result: CheckSnBean, deviceId: String)
    fun onCheckSn(result: CheckSnBean)

    /** A serial-number check has no device value to keep, so nothing is saved unless a view overrides it. */
    override fun saveValue(deviceId: String, value: Int) {}
}
