/*
 * Image callbacks: a bitmap that may be null, a URL string, or an error message.
 */
package app.view

import android.graphics.Bitmap
import app.mvp.MvpView

/**
 * @Des:                             图片View
 */
interface ImageView2 : MvpView {
    fun showBitmap(result: Bitmap?)
    fun showImageUrl(result: String)
    fun showImageError(msg: String)
}
