package common.ext.view

import android.app.Activity

/**
 * Scales the activity's density so that the screen is [designWidthDp] dp wide, the width the
 * layouts were drawn for; text keeps the user's font scale.
 */
fun Activity.adjustWindow(designWidthDp: Int) {
    val appMetrics = application.resources.displayMetrics
    val density = appMetrics.widthPixels.toFloat() / designWidthDp
    val fontScale = appMetrics.scaledDensity / appMetrics.density
    resources.displayMetrics.apply {
        this.density = density
        scaledDensity = density * fontScale
        densityDpi = (160 * density).toInt()
    }
}
