/*
 * Handles a single property response. After hiding loading it binds the property to the given row
 * view and text, then copies it into a StdPropertyDB row keyed by the current device's product and
 * the requested propertyId, and writes that row through the presenter's model. On failure it shows
 * the response message and code instead.
 */
package app.device.standard

import android.view.View
import android.widget.TextView
import app.view.standard.StdSecondaryView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class PropertySaveConsumer<T>(
    private val presenter: CookDetailPresenter,
    private val itemView: View,
    private val valueText: TextView,
    private val propertyId: Int
) : Consumer<T> {
    override fun accept(rsp: T) {
        rsp as StdResponseBean<*>
        (presenter.view as StdSecondaryView?)?.let {
            it.hideLoading()
            if (rsp.success) {
                // Binding comes before persisting, so the row is updated even when the database
                // write is skipped.
                it.bindProperty(rsp.data as StdProperty, itemView, valueText)
                val propertyDB = StdPropertyDB()
                // The product comes from the global UserInfo.device, which must be set, because
                // the !! throws otherwise.
                propertyDB.productId = UserInfo.device!!.productId.toInt()
                propertyDB.propertyId = propertyId
                propertyDB.editable = (rsp.data as StdProperty).editable
                propertyDB.propertyType = (rsp.data as StdProperty).propertyType
                propertyDB.propertyName = (rsp.data as StdProperty).propertyName
                propertyDB.cmdId = (rsp.data as StdProperty).cmdId
                propertyDB.byteLen = (rsp.data as StdProperty).byteLen
                propertyDB.identify = (rsp.data as StdProperty).identify
                propertyDB.type = (rsp.data as StdProperty).type
                // Nullable fields fall back to defaults: an empty string, 0, or 0.0f for multiple.
                propertyDB.bounds = (rsp.data as StdProperty).bounds ?: ""
                propertyDB.multiple = (rsp.data as StdProperty).multiple ?: 0.0f
                propertyDB.unit = (rsp.data as StdProperty).unit ?: ""
                propertyDB.rw = (rsp.data as StdProperty).rw ?: 0
                propertyDB.description = (rsp.data as StdProperty).description ?: ""
                propertyDB.step = (rsp.data as StdProperty).step ?: ""
                propertyDB.dataProcess = (rsp.data as StdProperty).dataProcess ?: 0
                propertyDB.charcodec = (rsp.data as StdProperty).charcodec ?: ""
                propertyDB.cmdIdString = (rsp.data as StdProperty).cmdIdString ?: ""
                val gson = Gson()
                // Sub-properties are stored as a JSON StdPropertyList, and a null list is stored
                // as an empty one.
                val subProperties = gson.toJson(StdPropertyList((rsp.data as StdProperty).subProperties ?: mutableListOf()))
                propertyDB.subProperties = subProperties
                // The write happens only when the model's propertyQuery is non-null.
                // createOrUpdate inserts or updates the row, and a null propertyDao skips the
                // write.
                with(presenter.getModel5()) { if (null != propertyQuery) propertyDao?.createOrUpdate(propertyDB) }
            } else {
                it.showError(rsp.msg ?: "", rsp.code ?: 0)
            }
        }
    }
}
