package app.data.store

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class QrBitmapSource(
        private val text :String,
        private val context: Context
) : ObservableOnSubscribe<Bitmap> {

    override fun subscribe(e: ObservableEmitter<Bitmap>) {
        // The 220f size argument is passed through m0 with the context before encoding.
        val size = m.a.a.b.m0(context, 220f)
        // The bitmap is emitted once; no completion signal follows.
        val bitmap = m.a.b.b.b.b(text, size)
        e.onNext(bitmap)
    }
}
