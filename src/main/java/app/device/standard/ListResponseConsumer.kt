/*
 * Takes a StdResponseBean from an RxJava stream and shows its data on the menu list view as
 * StdOtherMenu entries, without touching the loading indicator.
 */
package app.device.standard

import app.view.standard.StdOtherMenuListView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class ListResponseConsumer<T>(
    private val listView: StdOtherMenuListView
) : Consumer<T> {
    override fun accept(rsp: T) {
        rsp as StdResponseBean<*>
        listView.showOtherMenuList(rsp.data as List<StdOtherMenu>)
    }

}
