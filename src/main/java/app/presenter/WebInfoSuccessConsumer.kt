/*
 * Success handler that passes the whole WebInfoBean to the WebInfoView's showWebInfo; it does not
 * call hideLoading.
 */
package app.presenter

import app.view.WebInfoView
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class WebInfoSuccessConsumer<T>(private val view: WebInfoView):Consumer<T>{
    override fun accept(t: T) {
        val bean:WebInfoBean = t as WebInfoBean
        view.let {
            it.showWebInfo(bean)
        }
    }
}
