package app.image

import android.graphics.drawable.Drawable
import n.f.a.n.DataSource
import n.f.a.n.s.GlideException
import n.f.a.r.RequestListener
import n.f.a.r.h.Target

class ImageLoadListener(val callback: LoadCallback?) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        callback?.onFailure()
        // Returning false lets Glide continue its default handling, such as showing the error
        // drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        callback?.onSuccess()
        return false
    }

}
