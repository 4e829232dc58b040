/*
 * Error handler that hides loading, sets the SwitchView switch off and sets
 * UserInfo.bindInfo.isBind to false, whatever the error was.
 */
package app.presenter

import app.view.SwitchView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

class UnbindErrorConsumer(private val view: SwitchView) : Consumer<Any> {
    override fun accept(t: Any) {
        val e: Throwable? = t as Throwable
        view.hideLoading()
        view.setSwitch(false)
        UserInfo.bindInfo.isBind = false
    }

}
