/*
 * Handles a property response for one row. On success it binds the property to the given item view
 * and position, then stores a StdPropertyDB copy through the presenter's model. On failure it
 * shows the message and code.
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

class PropertySaveConsumer3<T>(
    val propertyPresenter: StdMenuPresenter,
    val itemView: View,
    val position: Int,
    val propertyId: Int
) : Consumer<Any> {
    override fun accept(o1: Any) {
        with(o1 as StdResponseBean<StdProperty>) {
            propertyPresenter.view?.apply {
                hideLoading()
                if (success) {
                    bindPropertyAt(data!!, itemView, position)
                    val propertyDB: StdPropertyDB = StdPropertyDB().apply {
                        // productId comes from UserInfo.device rather than from the response, and
                        // it must parse as an Int or toInt throws.
                        productId = UserInfo.device.productId.toInt()
                        // The qualified this takes the constructor value, because the apply
                        // receiver has its own propertyId.
                        this.propertyId = this@PropertySaveConsumer3.propertyId
                        editable = data!!.editable
                        propertyType = data!!.propertyType
                        propertyName = data!!.propertyName
                        cmdId = data!!.cmdId
                        byteLen = data!!.byteLen
                        identify = data!!.identify
                        type = data!!.type
                        // Nullable fields get defaults so the stored record holds no nulls. For
                        // example, a missing multiple is saved as 0f.
                        bounds = data!!.bounds ?: ""
                        multiple = data!!.multiple ?: 0f
                        unit = data!!.unit ?: ""
                        rw = data!!.rw ?: 0
                        description = data!!.description ?: ""
                        step = data!!.step ?: ""
                        dataProcess = data!!.dataProcess ?: 0
                        charcodec = data!!.charcodec ?: ""
                        cmdIdString = data!!.cmdIdString ?: ""
                        // A null sub-property list is saved as the JSON of an empty
                        // StdPropertyList.
                        subProperties = Gson().toJson(StdPropertyList(data!!.subProperties ?: mutableListOf()))
                    }
                    propertyPresenter.mModel.saveProperty(propertyDB)
                } else {
                    showError(msg ?: "", code ?: 0)
                }
            }
        }
    }
}
