/*
 * Casts each item to VersionBean and shows its version as the view's description, using "0.0" when
 * the version is null.
 */
package app.device.standard

import app.view.standard.StdMoreDetailView
import com.pelralia.thesuns.mvp.model.bean.VersionBean
import io.reactivex.functions.Consumer

class VersionDisplayConsumer(private val view: StdMoreDetailView) : Consumer<Any> {
    override fun accept(it: Any) {
        it as VersionBean
        view.showDescription(it.version ?: "0.0")
    }
}
