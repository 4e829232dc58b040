/*
 * Receives an AddShareBean from a subscription, hides the view's loading state and passes the bean
 * to showShareResult.
 */
package app.presenter

import app.view.ShareView
import com.pelralia.thesuns.mvp.model.bean.AddShareBean
import io.reactivex.functions.Consumer

internal class AddShareConsumer(private val view: ShareView):
        Consumer<AddShareBean> {

    override fun accept(responseBean: AddShareBean?) {
        view.hideLoading()
        view.showShareResult(responseBean!!)
    }

}
