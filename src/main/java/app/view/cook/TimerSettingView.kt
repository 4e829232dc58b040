/*
 * Callbacks for a timer-setting screen on BaseDeviceView: a gid-tagged TimeStartBean, next-menu
 * and set-result beans, and fid-keyed setters for controls.
 */
package app.view.cook

import app.view.BaseDeviceView
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mqtt.model.TimeStartBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean

interface TimerSettingView : BaseDeviceView {
    fun showTimeStart(gid: String, tsb: TimeStartBean)
    fun showNextMenu(nb: NextMenuInfoBean)
    fun showSetResult(setResultBean: SetResultBean)
    /**
     * Sets value and checked state in one call, whereas setNumberValue carries only the value.
     */
    fun setTimeValue(fid: String, attrValue: Int, checked: Boolean)
    fun setNumberValue(fid: String, attrValue: Int)
    fun setItemChecked(fid: String, flag: Boolean)
}
