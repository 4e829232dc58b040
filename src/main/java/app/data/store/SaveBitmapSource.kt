/*
 * Saves a bitmap as a JPEG named by the current time in PathUtils().dir and then makes it visible
 * to the gallery. On MIUI 6 or later it also inserts the file into MediaStore, and a media scan
 * broadcast is always sent. The absolute path is emitted on success, and an IOException while
 * writing or inserting goes to onError instead.
 */
package app.data.store

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.device.util.PathUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SaveBitmapSource(
        private val context: Context,
        private val bitmap:Bitmap
) : ObservableOnSubscribe<String> {

    override fun subscribe(e: ObservableEmitter<String>) {
        // Stays null until the picture is written; a failure is reported through onError.
        var result: String? = null
        var isMIUI6 = false
        // Names resolve only to the second, so two saves in the same second share a name and the
        // later one overwrites the earlier file.
        val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
        val picNamePrefix = format.format(Date())
        val picName = "$picNamePrefix.jpg"
        val pathUtils = PathUtils()
        val bitmapFile = File(pathUtils.dir, picName)
        try {
            if (!bitmapFile.exists()) {
                bitmapFile.parentFile.mkdirs()
                bitmapFile.createNewFile()
            }
            // Quality 100 is the highest JPEG setting, and use closes the stream even if compress
            // throws.
            FileOutputStream(bitmapFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e1: IOException) {
            e1.printStackTrace()
            e.onError(e1)
            return
        }
        // 检测是否为 MIUI 6 及以上
        try {
            // Reads the MIUI version property by reflection; any failure, such as a missing method
            // or a non-numeric value, is swallowed and leaves isMIUI6 false.
            val c = Class.forName("android.os.SystemProperties")
            val method = c.getMethod("get", String::class.java)
            var version = method.invoke(null, "ro.miui.ui.version.name") as String
            // Strips v or V, so "V12" becomes 12, which passes the check below.
            version = version.replace("[vV]".toRegex(), "")
            val i = Integer.parseInt(version)
            if (i >= 6) {
                isMIUI6 = true
            }
        } catch (e1: Exception) {
        }
        if (isMIUI6) {
            try {
                MediaStore.Images.Media.insertImage(context.contentResolver,
                        bitmapFile.absolutePath, picName, null)
            } catch (e2: IOException) {
                e2.printStackTrace()
                e.onError(e2)
                return
            }

        }
        val wpIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        wpIntent.data = Uri.fromFile(bitmapFile)
        context.sendBroadcast(wpIntent)
        result = bitmapFile.absolutePath
        e.onNext(result)
    }
}
