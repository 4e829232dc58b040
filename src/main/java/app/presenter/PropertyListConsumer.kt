/*
 * Passes a PropertyListBean's data to the AirFanView's fan property list; an item of any other
 * type fails the cast.
 */
package app.presenter

import app.view.AirFanView
import com.pelralia.thesuns.mvp.model.bean.PropertyListBean
import io.reactivex.functions.Consumer

class PropertyListConsumer<T>(private val view: AirFanView) : Consumer<T> {
    override fun accept(t: T) {
        val json = t as PropertyListBean
        view.showFanPropertyList(json.data)
    }

}
