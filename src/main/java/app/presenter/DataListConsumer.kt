/*
 * Handles a DataListBean result by hiding the view's loading indicator and then passing the bean
 * to showDataList.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.DataListBean
import app.view.CheckSnView

class DataListConsumer<T>(private val presenter_: CheckSnView) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        t as DataListBean
        presenter_.apply {
            hideLoading()
            showDataList(t)
        }
    }

}
