/*
 * Callbacks for a query screen: a string list, StdReportBean reports, StdQueryAckBean
 * acknowledgements and a StdSecondDetailBean. These are the same four calls StdOtherMenuView
 * declares.
 */
package app.view.standard

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean

interface StdQueryView : MvpView {
    fun showStringList(strings: List<String>)
    fun showReport(report: StdReportBean)
    fun showQueryAck(qa: StdQueryAckBean)
    fun showSecondDetail(sb: StdSecondDetailBean)
}
