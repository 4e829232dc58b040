/*
 * Callbacks for a screen showing a SingleMenuBean, with a hide flag, and the CookStartResultBean
 * reported for a gid, built on BaseDeviceView.
 */
package app.view.cook

import app.view.BaseDeviceView
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean

interface CookStartView : BaseDeviceView {
    fun showSingleMenu(singleMenuBean: SingleMenuBean, hide: Boolean)
    fun showCookStartResult(gid: String, cookStartResultBean: CookStartResultBean)
}
