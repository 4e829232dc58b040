/*
 * Casts each emitted value to Bitmap and shows it on the presenter's attached view; any other type
 * makes the cast throw.
 */
package app.presenter

import android.graphics.Bitmap
import io.reactivex.functions.Consumer

/**
 * 将生成的图片交给界面显示
 * @see QRCodePresenter
 */
class BitmapObserver(
    val presenter: QRCodePresenter,
    result: String
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.showBitmap(t as Bitmap)
    }

}
