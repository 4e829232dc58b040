/*
 * Callbacks for a standardized category screen on BaseDeviceView: the StdOtherMenuCategoryBean
 * list, a StdQueryAckBean, and a gid-tagged CookStartResultBean, the same result type
 * CookStartView receives.
 */
package app.view.standard

import app.view.BaseDeviceView
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean

interface StdCategoryView : BaseDeviceView {
    fun showCategories(categories: List<StdOtherMenuCategoryBean>)
    fun showQueryAck(qa: StdQueryAckBean)
    fun showCookStartResult(gid: String, cookStartResultBean: CookStartResultBean)
}
