/*
 * Takes a StdResponseBean from an RxJava stream, hides loading on the menu list view, and shows
 * the response data there as a list of StdOtherMenu entries.
 */
package app.device.standard

import app.view.standard.StdOtherMenuListView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class ListRefreshConsumer<T>(
    private val view: StdOtherMenuListView
) : Consumer<T> {
    override fun accept(rsp: T) {
        rsp as StdResponseBean<*>
        view.hideLoading()
        view.showOtherMenuList(rsp.data as List<StdOtherMenu>)
    }
}
