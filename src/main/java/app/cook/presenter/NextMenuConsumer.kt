/*
 * Serves as getNextMenuInfo's success handler: it hides loading, then hands the loaded
 * NextMenuInfoBean to showNextMenu.
 */
package app.cook.presenter

import app.view.cook.CustomCookView
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import io.reactivex.functions.Consumer

class NextMenuConsumer<T>(private val view: CustomCookView) :Consumer<NextMenuInfoBean>{
    override fun accept(t: NextMenuInfoBean) {
        view.hideLoading()
        view.showNextMenu(t)
    }
}
