/*
 * Handles the response to a single-property request for a DeviceCookPresenter. The input is cast
 * to a StdResponseBean, and loading is hidden only while the presenter has a view. On success the
 * StdProperty payload is bound to the given view and its valueView. It is then copied into a
 * StdPropertyDB row, keyed by the current device's product id and the supplied propertyId, and
 * passed to the presenter's model for saving. A failed response shows its message and code
 * instead.
 */
package app.device.standard

import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.sql.SQLException
import java.util.ArrayList

class PropertySaveConsumer2<T>(
    private val presenter: DeviceCookPresenter,
    private val view: View,
    private val valueView: TextView,
    private val propertyId: Int
) : Consumer<Any> {

    @Throws(SQLException::class)
    override fun accept(t: Any) {
        val bean = t as StdResponseBean<*>
        // A detached view ends the call before binding or saving.
        val stdView = presenter.view ?: return
        stdView.hideLoading()
        if (bean.success) {
            stdView.bindProperty(bean.data as StdProperty, view, valueView)
            val propertyDB =
                StdPropertyDB()
            // The !! operators throw if UserInfo.device or its productId is null, so nothing is
            // saved in that case.
            propertyDB.productId = (UserInfo.device!!.productId)!!.toInt()
            propertyDB.propertyId = propertyId
            propertyDB.editable = (bean.data as StdProperty).editable
            propertyDB.propertyType = (bean.data as StdProperty).propertyType
            propertyDB.propertyName = (bean.data as StdProperty).propertyName
            propertyDB.cmdId = (bean.data as StdProperty).cmdId
            propertyDB.byteLen = (bean.data as StdProperty).byteLen
            propertyDB.identify = (bean.data as StdProperty).identify
            propertyDB.type = (bean.data as StdProperty).type
            // Null optional fields become empty strings or zero, so the stored row holds no nulls
            // for them.
            propertyDB.bounds = (bean.data as StdProperty).bounds ?: ""
            propertyDB.multiple = (bean.data as StdProperty).multiple ?: 0.0f
            propertyDB.unit = (bean.data as StdProperty).unit ?: ""
            propertyDB.rw = (bean.data as StdProperty).rw ?: 0
            propertyDB.description = (bean.data as StdProperty).description ?: ""
            propertyDB.step = (bean.data as StdProperty).step ?: ""
            propertyDB.dataProcess = (bean.data as StdProperty).dataProcess ?: 0
            propertyDB.charcodec = (bean.data as StdProperty).charcodec ?: ""
            propertyDB.cmdIdString = (bean.data as StdProperty).cmdIdString ?: ""
            val gson = Gson()
            // Missing sub-properties are serialized as an empty StdPropertyList rather than null.
            val properties = (bean.data as StdProperty).subProperties ?: ArrayList()
            val mSubProperties = StdPropertyList(properties)
            propertyDB.subProperties = gson.toJson(mSubProperties)
            // Saving comes after binding, so a storage failure does not undo what the view already
            // shows.
            presenter.mModel.saveStdProperty(propertyDB)
        } else {
            stdView.showError(bean.msg ?: "", bean.code ?: 0)
        }
    }

}
