package app.device.util

import android.content.Context
import android.content.pm.PackageManager

/** Questions about the installed apps and the system's bars. */
object PackageUtils {

    /** Whether the app with this package name is installed. */
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The height in pixels of the system's navigation bar, 0 when it has none. */
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
