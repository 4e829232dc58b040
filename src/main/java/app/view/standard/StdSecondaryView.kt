/*
 * Callbacks for a secondary standardized screen on BaseDeviceView: status text, secondary detail
 * and a menu entry, property binding to a non-null button and text view, and screen-wide state
 * flags.
 */
package app.view.standard

import android.view.View
import android.widget.TextView
import app.view.BaseDeviceView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean

interface StdSecondaryView : BaseDeviceView {
    fun showStdText(text: String)
    /**
     * Shows a loaded property on its button and value text.
     */
    fun bindProperty(property: StdProperty, btnView: View, textView: TextView)
    fun showSecondDetail(sb: StdSecondDetailBean)
    fun showMenuEntry(other: StdOtherMenu)
    /**
     * These three flag setters take no position, so each applies to the whole screen rather than
     * to one entry.
     */
    fun setStdEnabled(flag: Boolean)
    fun setStdConnected(flag: Boolean)
    fun setStdLoading(flag: Boolean)
}
