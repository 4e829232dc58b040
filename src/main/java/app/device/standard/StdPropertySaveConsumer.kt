/*
 * Handles the response for a single property that is shown in one row of the screen. On success it
 * binds the StdProperty to the given row views and then copies it into a StdPropertyDB row, which
 * it saves through the presenter's model. The row is tagged with the current device's productId
 * and with the propertyId this consumer was built with. A failed response shows its message and
 * code. Nothing happens while the presenter has no view.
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

class StdPropertySaveConsumer<T>(private val stdPropertyPresenter: DeviceCookPresenter2, private val viewRoot: View, private val textViewValue: TextView, private val propertyId: Int) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // 这里操作数据库--保存属性
        val httpBean = t as StdResponseBean<*>
        stdPropertyPresenter.view?.let { lst ->
            lst.hideLoading()
            if (httpBean.success) {
                // The row views are bound before the database row is built.
                lst.bindProperty((httpBean.data as StdProperty), viewRoot, textViewValue)

                val res = StdPropertyDB()
                // productId is read when the response arrives, so the row belongs to whichever
                // device is current at that moment.
                res.productId = UserInfo.device.productId.toInt()
                // The id comes from the request, not from the response body.
                res.propertyId = propertyId
                res.editable = (httpBean.data as StdProperty).editable
                res.propertyType = (httpBean.data as StdProperty).propertyType
                res.propertyName = (httpBean.data as StdProperty).propertyName
                res.cmdId = (httpBean.data as StdProperty).cmdId
                res.byteLen = (httpBean.data as StdProperty).byteLen
                res.identify = (httpBean.data as StdProperty).identify
                res.type = (httpBean.data as StdProperty).type
                // Null optional fields get defaults: empty strings, 0f for multiple, and 0 for rw
                // and dataProcess.
                res.bounds = (httpBean.data as StdProperty).bounds ?: ""
                res.multiple = (httpBean.data as StdProperty).multiple ?: (0).toFloat()
                res.unit = (httpBean.data as StdProperty).unit ?: ""
                res.rw = (httpBean.data as StdProperty).rw ?: 0
                res.description = (httpBean.data as StdProperty).description ?: ""
                res.step = (httpBean.data as StdProperty).step ?: ""
                res.dataProcess = (httpBean.data as StdProperty).dataProcess ?: 0
                res.charcodec = (httpBean.data as StdProperty).charcodec ?: ""
                res.cmdIdString = (httpBean.data as StdProperty).cmdIdString ?: ""
                // A null subProperties list is stored as an empty StdPropertyList in JSON, not as
                // "null".
                res.subProperties = Gson().toJson(StdPropertyList((httpBean.data as StdProperty).subProperties
                        ?: mutableListOf()))

                stdPropertyPresenter.model.saveStdProperty(res)
            } else {
                // A missing code is reported as 0.
                lst.showError(httpBean.msg ?: "", httpBean.code ?: 0)
            }
        }
    }
}
