package app.device.util

import android.os.Environment
import java.io.File

/**
 * Where the app saves pictures for the user (saved QR codes): the app's folder in the shared Pictures folder.
 */
class PathUtils {

    val dir: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lexy")
}
