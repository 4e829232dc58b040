package app.device.standard

import app.view.standard.StdCategoryView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

/**
 * Shows the category list from a response. The success flag is not checked, and the data is shown
 * only when it is a list.
 */
class DevicePropertyListConsumer<T>(private val view: StdCategoryView) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val httpBean = t as StdResponseBean<*>
        view.hideLoading()
        val categories = httpBean.data as? List<StdOtherMenuCategoryBean> ?: return
        view.showCategories(categories)
    }
}
