/*
 * Whatever the response holds, it hides loading and sets the power state to true on the owner's
 * current view, if one is attached.
 */
package app.presenter

import app.view.PowerStateView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

internal class ShowSuccessConsumer(private val owner: DeviceNamePresenter) : Consumer<CodeBean> {
    override fun accept(p1: CodeBean?) {
        owner.view?.run {
            hideLoading()
            setPowerState(true)
        }
    }
}
