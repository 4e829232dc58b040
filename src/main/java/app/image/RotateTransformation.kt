/*
 * A Glide bitmap transformation that returns the input bitmap unchanged while contributing a fixed
 * cache key.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import java.security.MessageDigest
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

public class RotateTransformation(val context: Context) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        try {
            // The key depends only on the package name, so every instance yields the same key;
            // encoding errors are printed and skip the update.
            messageDigest.update((context.packageName + "RotateTransform").toByteArray(charset("utf-8")))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return toTransform
    }
}
