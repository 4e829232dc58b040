package app.image

import android.graphics.Bitmap
import n.f.a.r.h.SimpleTarget
import n.f.a.r.i.Transition

/**
 * Bitmap target used only to report size, never displayed.
 */
public class BitmapResourceTarget(val callback: SizeCallback?) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback?.onSizeReady(resource.height, resource.width)
    }
}
