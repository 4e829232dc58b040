/*
 * Shows a WebInfoBean result on the LoginView as a web page; any other type fails the cast.
 */
package app.presenter

import app.view.LoginView
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

class WebInfoConsumer(private val view: LoginView): Consumer<Any> {
    override fun accept(t: Any?) {
        view.showWebPage(t as WebInfoBean)
    }
}
