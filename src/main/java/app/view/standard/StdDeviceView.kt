package app.view.standard

import android.view.View
import android.widget.TextView
import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean

/**
 * Standardized device screen; several setters target a list position.
 */
interface StdDeviceView : MvpView {
    fun showStringList(strings: List<String>)
    /**
     * Sets the flag of the entry at this list position.
     */
    fun setStdFlagAt(flag: Boolean, position: Int)
    fun showSecondDetail(sb: StdSecondDetailBean)
    fun showQueryAck(qa: StdQueryAckBean)
    fun showReport(report: StdReportBean)
    /**
     * Shows a loaded property on its button and value text.
     */
    fun bindProperty(property: StdProperty, btnView: View, textView: TextView)
    fun showOtherMenu(other: StdOtherMenu)
    /**
     * Renders other menu data into the entry at this position; null (no menu loaded) empties it.
     */
    fun showOtherMenuAt(other: StdOtherMenu?, position: Int)
    fun setStdToggle(flag: Boolean, position: Int)
    fun setStdValueAt(flag: Boolean, position: Int)
    fun setStdEnabled(flag: Boolean)
    fun setStdConnected(flag: Boolean)
    /**
     * Toggles the loading indicator.
     */
    fun setStdLoading(flag: Boolean)
}
