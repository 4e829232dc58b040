/*
 * Success consumer for forceBind: it ends loading on the captured view and passes along only the
 * result's success flag.
 */
package app.presenter

import app.view.ThirdAccountView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class BindResultConsumer2(private val view: ThirdAccountView) : Consumer<CodeBean> {
    override fun accept(t: CodeBean) {
        view.hideLoading()
        view.setThirdAccountFlag(t.success)
    }
}
