/*
 * Callbacks for a standardized more-detail screen on BaseDeviceView: title and description
 * strings, the StdMoreDetailBean, and property binding to a View by position. It also takes
 * id-to-value name and label pairs, as in ProductDetailView, and fid-keyed checked state.
 */
package app.view.standard

import android.view.View
import app.view.BaseDeviceView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty

interface StdMoreDetailView : BaseDeviceView {
    fun showTitle(title: String)
    fun showDescription(description: String)
    fun showMoreDetail(md: StdMoreDetailBean)
    fun bindPropertyAt(property: StdProperty, btnView: View, position: Int)
    fun showNamePair(nameId: String, callValue: String)
    fun setItemChecked(fid: String, flag: Boolean)
    fun showLabelPair(labelId: String, showValue: String)
}
