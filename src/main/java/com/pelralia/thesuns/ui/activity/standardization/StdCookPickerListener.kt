/*
 * Options-picker callback that turns a picked value into a set command for the device. The index
 * picked in the first column selects a value from options, which is stored under the property's
 * identify key in a JSON params object. The bean is sent through the host activity's presenter
 * with the current device's productId and mac.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.view.View
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.JsonObject

class StdCookPickerListener(private val type: Int, private val host: Any, private val property: StdProperty, private val options: List<Number>): OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        when(type){
            0 -> {
                val paras = JsonObject().apply {
                    // For example, options [30, 40, 50] with options1 = 2 put 50 under the
                    // identify key; options2 and options3 are ignored.
                    this.addProperty(property.identify, this@StdCookPickerListener.options[options1])
                }
                // trace id is a random number from 1 to 99
                val stdSetBean = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = paras))
                (host as StdCookActivity).mPresenter.sendSetCommand(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    stdSetBean
                )
            }
            // Type 1 builds and sends the same command as type 0.
            1 -> {
                val paras = JsonObject().apply {
                    this.addProperty(property.identify, this@StdCookPickerListener.options[options1])
                }
                val stdSetBean = StdSetBean(data = StdSetBean.DataBean(sequence = (Math.random() * 99 + 1).toInt(), params = paras))
                (host as StdCookActivity).mPresenter.sendSetCommand(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    stdSetBean
                )
            }
            else -> throw NullPointerException()
        }
    }
}
