/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package app.device.util

import android.content.Context

object DensityUtil {

    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

}
