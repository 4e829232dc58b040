/*
 * Takes a Boolean result, hides loading, shows the value on the SwitchView switch, then sets
 * UserInfo.bindInfo.isBind to true.
 */
package app.presenter

import app.view.SwitchView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

class BindResultConsumer(private val view: SwitchView) : Consumer<Any> {
    override fun accept(t: Any?) {
        val result = t as Boolean
        view.hideLoading()
        view.setSwitch(result)
        UserInfo.bindInfo.isBind = true
    }

}
