/*
 * Builds and starts Glide loads into an ImageView from either a local file or a remote URL sent
 * with accessKey and token headers. Request options are assembled first. Whether path is blank
 * then picks the source. The same options also go to an optional bitmap request whose only job is
 * to report the decoded size. loadImageSimple is a narrower entry that routes into loadImage
 * without a placeholder.
 */
package app.image

import android.content.Context
import android.widget.ImageView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import java.io.File
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import app.image.transform.BlurTransformation
import app.image.transform.CircleCropTransformation
import app.image.transform.RoundedCornersTransformation

public object ImageLoader {
    public fun loadImage(context: Context, url: String = "", img: ImageView, width: Int = 0, height: Int = 0, listener: LoadCallback? = null, transformType: Int = 0, placeholder: Int = R.drawable.food, error: Int = R.drawable.food, path: String = "", cornerRadius: Int = 5, withThumbnail: Boolean = false, sizeCallback: SizeCallback? = null) {
        val options = RequestOptions()
        // A value of -1 turns off the placeholder, and the error drawable uses the same
        // convention.
        if (placeholder != -1) {
            options.placeholder(placeholder)
        }
        if (error != -1) {
            options.error(error)
        }
        // Types 1, 2 and 3 select circle crop, rounded corners with cornerRadius, and blur; any
        // other value, including the default 0, applies no transformation.
        when (transformType) {
            1 -> {
                options.transform(CircleCropTransformation())
            }
            2 -> {
                options.transform(RoundedCornersTransformation(context, cornerRadius))
            }
            3 -> {
                options.transform(BlurTransformation(context))
            }
        }

        // Resizing happens only when both sizes are set, so a width of 200 with a height of 0
        // leaves the natural size.
        if (width != 0 && height != 0) {
            options.override(width, height)
        }
        val thumbnailRequest = if (withThumbnail) {
            if (path.isBlank()) {
                // UserInfo.token is read at call time, so each load carries the current token.
                Glide.with(context).asBitmap().load(GlideUrl(url, LazyHeaders.Builder().addHeader("accessKey", "YOUR_ACCESS_KEY").addHeader("token", UserInfo.token).build()))
            } else {
                Glide.with(context).asBitmap().load(File(path))
            }
        } else {
            null
        }
        val imageRequest = if (path.isBlank()) {
            Glide.with(context).load(GlideUrl(url, LazyHeaders.Builder().addHeader("accessKey", "YOUR_ACCESS_KEY").addHeader("token", UserInfo.token).build()))
        } else {
            Glide.with(context).load(File(path))
        }
        // The listener is attached only to the main request and never to the size-reporting
        // thumbnail request.
        if (listener != null) {
            imageRequest.listener(ImageLoadListener(listener))
        }
        if (withThumbnail) {
            thumbnailRequest?.apply(options)?.into(BitmapResourceTarget(sizeCallback))
            imageRequest.apply(options).into(img)
        } else {
            imageRequest.apply(options).into(img)
        }
    }

    public fun loadImageSimple(context: Context, img: ImageView, width: Int, height: Int, transformType: Int = 0, placeholder: Int = -1, error: Int = -1, path: String = "", cornerRadius: Int = 0, listener: LoadCallback? = null) {
        // Only img, width, height, transformType, error, path, cornerRadius and listener are
        // forwarded; placeholder is forced to -1.
        loadImage(context, img = img, width = width, height = height, transformType = transformType, placeholder = -1, error = error, path = path, cornerRadius = cornerRadius, listener = listener)
    }
}
