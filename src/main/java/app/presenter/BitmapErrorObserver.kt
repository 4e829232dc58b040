/*
 * Handles a failed image stream by having the presenter's view, if attached, show a null bitmap.
 */
package app.presenter

import io.reactivex.functions.Consumer

/**
 * 生成图片失败时让界面显示空图片
 * @see BitmapObserver
 */
class BitmapErrorObserver(
    val presenter: QRCodePresenter,
    result: String
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.showBitmap(null)
    }
}
