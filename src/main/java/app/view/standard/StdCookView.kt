/*
 * Callbacks for a standardized cook screen. Device detail and menu beans arrive directly, and
 * MQTT-model beans for time-temperature, knead, cook setting, cook state, shortcut and device
 * start each come with their gid. Query acknowledgements and reports are shown as they arrive.
 * Items are changed through fid-keyed setters.
 */
package app.view.standard

import android.view.View
import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty

interface StdCookView : MvpView {
    fun showStdText(text: String) //显示出的数据
    fun showDeviceDetail(sdb: StdDeviceDetailBean)
    fun showOtherMenuAt(other: StdOtherMenu, position: Int)
    fun showTimeTemp(gid: String, ttb: TimeTempBean)
    fun showKnead(gid: String, kb: KneadBean)
    fun showCookSetting(gid: String, cb: CookBean)
    /**
     * Takes the same gid and CookBean type as showCookSetting, but the interface keeps the two as
     * separate callbacks.
     */
    fun showCook(gid: String, cb: CookBean)
    fun showShortcut(gid: String, sb: ShortcutDataBean)
    fun showDeviceStart(gid: String, dsr: DeviceStartResultBean)
    /**
     * Binds a StdProperty onto an Android View supplied by the caller; the position says which
     * list entry that view belongs to.
     */
    fun bindPropertyAt(property: StdProperty, btnView: View, position: Int)
    fun showMenu(sm: StdMenuBean)
    fun showQueryAck(qa: StdQueryAckBean)
    fun showStringList(strings: List<String>)
    fun showReport(report: StdReportBean)
    /**
     * Uses the same fid-keyed setter pair as CustomCookView and DeviceInfoView, so the same item
     * key applies across these screens.
     */
    fun setItemEnabled(fid: String, flag: Boolean)
    fun setItemValue(fid: String, attrValue: Int)
}
