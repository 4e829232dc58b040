/*
 * Hides loading and passes the response code, with 0, to setTemperatureRange on the owner's
 * current view, if one is attached.
 */
package app.presenter

import app.view.TemperatureView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeConsumer4(private val owner: UserInfoPresenter) : Consumer<CodeBean> {
    override fun accept(p1: CodeBean?) {
        owner.view?.run {
            hideLoading()
            setTemperatureRange(p1!!.code, 0)
        }
    }
}
