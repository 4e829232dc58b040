/*
 * Handles a picker selection for one device property by sending the chosen value to the device as
 * a set command. The first column's index picks a value from options. That value is stored under
 * the property's identify name in a JSON object, which goes to the activity's presenter with the
 * product id and the device MAC.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.google.gson.JsonObject

class OptionSelectListener(
    private val position: Int,
    private val activity: StdDeviceDetailActivity,
    private val property: StdProperty,
    private val options: MutableList<Any>
) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        val params = JsonObject()
        // If the selected entry is not a Number, the cast throws ClassCastException.
        params.addProperty(property.identify,options[options1] as Number)
        activity.mPresenter.sendSetCommand(
            UserInfo.device.productId,
            activity.deviceMac,
            // message id between 1 and 99
            StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params))
        )
    }

}
