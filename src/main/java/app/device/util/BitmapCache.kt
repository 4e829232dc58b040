/*
 * Decodes Base64 image strings into bitmaps and keeps them in an LRU cache keyed by the full
 * Base64 string. The cache and its size live in the companion, are shared by every call, and are
 * built lazily on the first call.
 */
package app.device.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.SoftReference

class BitmapCache private constructor() {

    companion object {
        val instance: BitmapCache = BitmapCache()

        private var cache: LruCache<String, Bitmap>? = null

        private var cacheSize = 0
    }

    fun decodeBitmap(base64Data: String): Bitmap? {
        if (cacheSize == 0) {
            // Budget in KB is an eighth of the maximum heap: a 256 MB heap gives 262144 KB / 8 =
            // 32768 KB.
            cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
        }
        if (cache == null) {
            cache = object : LruCache<String, Bitmap>(cacheSize) {
                override fun sizeOf(key: String?, value: Bitmap?): Int {
                    // Sizes in KB, so entries are measured in the same unit as the budget.
                    return value!!.byteCount / 1024
                }
            }
        }
        var bis: ByteArrayInputStream? = null
        var b: Bitmap? = null
        try {
            // A cache hit skips decoding entirely.
            b = cache?.get(base64Data)
            if (b == null) {
                try {
                    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val opt = BitmapFactory.Options()
                    // A 5 MB scratch buffer is allocated for every decode.
                    opt.inTempStorage = ByteArray(5 * 1024 * 1024)
                    bis = ByteArrayInputStream(bytes)
                    val bm = SoftReference(BitmapFactory.decodeStream(bis, null, opt))
                    b = bm.get()
                    bm.clear()
                    // LruCache.put throws on a null value, so a failed decode is caught below and
                    // the method returns null without caching it.
                    cache?.put(base64Data, b)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } finally {
            try {
                if (bis != null) {
                    bis.close()
                }
                // Requests garbage collection on every call, hits included.
                System.gc()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return b
    }
}
