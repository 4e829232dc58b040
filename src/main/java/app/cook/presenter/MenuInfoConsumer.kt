/*
 * Hides the product detail view's loading indicator, then shows the received next-menu bean on it.
 */
package app.cook.presenter

import app.view.cook.ProductDetailView
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import io.reactivex.functions.Consumer

class MenuInfoConsumer(private val view: ProductDetailView) : Consumer<NextMenuInfoBean> {

    override fun accept(t: NextMenuInfoBean?) {
        view.hideLoading()
        view.showNextMenu(t!!)
    }

}
