/*
 * Casts each item to VersionBean and shows its version as the view's title, or "0.0" when it is
 * null.
 */
package app.device.standard

import app.view.standard.StdMoreDetailView
import com.pelralia.thesuns.mvp.model.bean.VersionBean
import io.reactivex.functions.Consumer

class VersionUpdateConsumer(private val view: StdMoreDetailView) : Consumer<Any> {
    override fun accept(it: Any) {
        it as VersionBean
        view.showTitle(it.version ?: "0.0")
    }
}
