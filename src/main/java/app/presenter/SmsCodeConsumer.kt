/*
 * Success consumer for RegisterPresenter's SMS request: it ignores the body, then ends loading and
 * sets the web state to true with 0.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.SMSBean
import io.reactivex.functions.Consumer

class SmsCodeConsumer(private val presenter: RegisterPresenter): Consumer<SMSBean>{
    override fun accept(t: SMSBean?) {
        presenter.view?.hideLoading()
        presenter.view?.setWebState(true, 0)
    }
}
