/*
 * Receives a decoded bitmap from Glide only to report its dimensions, passing height first and
 * width second to the optional size callback.
 */
package app.image

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

public class BitmapResourceTarget(val callback: SizeCallback?) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback?.onSizeReady(resource.height, resource.width)
    }
}
