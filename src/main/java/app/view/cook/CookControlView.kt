/*
 * Declares the callbacks a cook-control screen implements on top of BaseDeviceView.
 * CookControlBean content and current temperature arrive with their gid, device flags are pushed
 * as separate Boolean setters, and status text, menu detail, messages and named integer values are
 * shown directly.
 */
package app.view.cook

import app.view.BaseDeviceView
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean

interface CookControlView : BaseDeviceView {
    fun showCookControl(gid: String, ccb: CookControlBean)
    fun updateCookControl(gid: String, ccb: CookControlBean)
    fun setPowerState(on: Boolean)
    fun setHeatingOn(on: Boolean)
    fun setStarted(on: Boolean)
    fun setLocked(on: Boolean)
    fun setSoundOn(on: Boolean)
    fun setLampOn(on: Boolean)
    fun showStatusText(statusText: String)
    fun showSingleMenuDetail(bean: SingleMenuDetailBean, statusText: String)
    fun showMessage(msg: String)
    /**
     * Pairs a display name with an integer value; the signature fixes no unit or range.
     */
    fun showCookValue(name: String, value: Int)
    fun showCurrentTemp(gid: String, bean: CurrentTempBean)
}
