/*
 * Saves a bitmap by wrapping SaveBitmapSource in an observable, with the host Activity as the
 * attached view, and reports the outcome through showImageError.
 */
package app.presenter

import android.app.Activity
import android.graphics.Bitmap
import app.data.store.PlainRepo
import app.data.store.SaveBitmapSource
import app.mvp.BasePresenter
import com.common.rx.ext.applySchedulers
import app.view.ImageView2
import io.reactivex.Observable
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.Objects

class QRCodePresenter: BasePresenter<ImageView2>() {

    override val kodein = org.kodein.di.Kodein {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    val model: PlainRepo by instance()

    fun saveBitmap(bitmap: Bitmap) {
        // Returns early when no view is attached; the attached view must be an Activity for this
        // cast.
        val activity = this.view as Activity? ?: return
        // resolves the injected model before saving
        Objects.requireNonNull(model)
        Observable.create(SaveBitmapSource(activity, bitmap)).applySchedulers().subscribe({ t ->
            this.view?.let { it.showImageError(t) }
        }, {
            // A failed save reports an empty string.
            this.view?.let { it.showImageError("") }
        }).also { addDisposable(it) }
    }
}
