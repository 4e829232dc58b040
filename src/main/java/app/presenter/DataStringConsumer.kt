/*
 * Casts the emitted value to DataStringBean and passes its data to showImageUrl on the held
 * ImageView2, using an empty string when data is null.
 */
package app.presenter

import app.view.ImageView2
import com.pelralia.thesuns.mvp.model.bean.DataStringBean
import io.reactivex.functions.Consumer

class DataStringConsumer<T>(private val presenter: ImageView2) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as DataStringBean
        presenter.showImageUrl(
            it.data ?: ""
        )
    }
}
