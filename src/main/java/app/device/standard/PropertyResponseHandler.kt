/*
 * Handles a property lookup result for DeviceDetailPresenter. On success it binds the property
 * into the given Android View at groupIndex, then copies it into a StdPropertyDB row and saves
 * that through the presenter's repository. On failure it shows the response's message and code.
 * The row is keyed by the current device's product ID and the propertyId passed in, not an ID read
 * from the response.
 */
package app.device.standard

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.sql.SQLException

class PropertyResponseHandler<T>(
    private val presenter: DeviceDetailPresenter,
    private val view: View,
    private val groupIndex: Int,
    private val propertyId: Int
) : Consumer<StdResponseBean<T>> {

    @Throws(SQLException::class)
    override fun accept(responseBean: StdResponseBean<T>) {
        // This local view is the presenter's screen, while this.view is the Android View passed to
        // the constructor.
        val view = presenter.view
        if (view != null) {
            view.hideLoading()
            if (responseBean.success) {
                val property = responseBean.data as StdProperty
                view.bindPropertyAt(property, this.view, groupIndex)
                val propertyDB = StdPropertyDB()
                // The productId is parsed from text, so a non-numeric value throws
                // NumberFormatException.
                propertyDB.productId = UserInfo.device.productId.toInt()
                propertyDB.propertyId = propertyId
                propertyDB.editable = property.editable
                propertyDB.propertyType = property.propertyType
                propertyDB.propertyName = property.propertyName
                propertyDB.cmdId = property.cmdId
                propertyDB.byteLen = property.byteLen
                propertyDB.identify = property.identify
                propertyDB.type = property.type
                // Nullable response fields are stored as empty text or zero, so these columns are
                // never saved as null.
                propertyDB.bounds = property.bounds ?: ""
                propertyDB.multiple = property.multiple ?: 0f
                propertyDB.unit = property.unit ?: ""
                propertyDB.rw = property.rw ?: 0
                propertyDB.description = property.description ?: ""
                propertyDB.step = property.step ?: ""
                propertyDB.dataProcess = property.dataProcess ?: 0
                propertyDB.charcodec = property.charcodec ?: ""
                propertyDB.cmdIdString = property.cmdIdString ?: ""
                val subProperties = property.subProperties ?: mutableListOf()
                // Sub-properties are stored as one JSON string wrapped in StdPropertyList, and a
                // null list becomes an empty one.
                propertyDB.subProperties = Gson().toJson(StdPropertyList(subProperties))
                presenter.mModel.saveProperty(propertyDB)
            } else {
                view.showError(responseBean.msg.orEmpty(), responseBean.code ?: 0)
            }
        }
    }
}
