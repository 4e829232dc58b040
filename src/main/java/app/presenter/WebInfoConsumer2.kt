/*
 * Hands each emitted WebInfoBean to the WebContentView's showWebContent; an item of any other type
 * fails the cast.
 */
package app.presenter

import app.view.WebContentView
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

class WebInfoConsumer2<T> internal constructor(private val view: WebContentView) : Consumer<T> {
    override fun accept(t: T) {
        val webInfoBean = t as WebInfoBean
        view.showWebContent(webInfoBean)
    }
}
