/*
 * Forwards the outcome of a Glide drawable request to an optional callback, mapping failure and
 * readiness to onFailure and onSuccess.
 */
package app.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(val callback: LoadCallback?) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        callback?.onFailure()
        // Returning false leaves Glide to apply its usual handling, such as showing the error
        // drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        callback?.onSuccess()
        return false
    }

}
