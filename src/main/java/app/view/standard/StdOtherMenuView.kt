/*
 * Callbacks for a screen built around one StdOtherMenu. It shares the string-list, report,
 * query-ack and secondary-detail calls with StdQueryView. It also shows the menu alone or with a
 * name string and binds properties to optional views.
 */
package app.view.standard

import android.view.View
import android.widget.TextView
import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean

interface StdOtherMenuView : MvpView {
    fun showStringList(strings: List<String>)
    fun showReport(report: StdReportBean)
    fun showQueryAck(qa: StdQueryAckBean)
    fun showSecondDetail(sb: StdSecondDetailBean)
    fun showOtherMenuDetail(other: StdOtherMenu)
    fun showOtherMenuNamed(other: StdOtherMenu, name: String)
    /**
     * Unlike StdSecondaryView, both views are nullable here, so an implementation must handle a
     * property with no button or no text view.
     */
    fun bindProperty(property: StdProperty, btnView: View?, textView: TextView?)
}
