package common.view.ext

import android.graphics.Bitmap
import app.device.util.BitmapCache

/** The bitmap of a Base64-encoded image, or null if it does not decode. */
fun decodeImage(base64: String): Bitmap? = BitmapCache.instance.decodeBitmap(base64)
