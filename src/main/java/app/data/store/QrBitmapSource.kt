package app.data.store

import android.content.Context
import android.graphics.Bitmap
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class QrBitmapSource(
        private val text :String,
        private val context: Context
) : ObservableOnSubscribe<Bitmap> {

    override fun subscribe(e: ObservableEmitter<Bitmap>) {
        // The 220f size argument is passed through dp2px with the context before encoding.
        val size = BGAQRCodeUtil.dp2px(context, 220f)
        // The bitmap is emitted once; no completion signal follows.
        val bitmap = QRCodeEncoder.syncEncodeQRCode(text, size)
        e.onNext(bitmap)
    }
}
