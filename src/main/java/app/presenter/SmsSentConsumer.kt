/*
 * Handles success for BindPhonePresenter.checkCode: it casts the result to SMSBean, hides loading
 * and calls setProgressState(true, 0). It does nothing if no view is attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.SMSBean
import io.reactivex.functions.Consumer

internal class SmsSentConsumer(val presenter: BindPhonePresenter) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as SMSBean
        presenter.view?.also {
            it.hideLoading()
            it.setProgressState(true,0)
        }
    }

}
