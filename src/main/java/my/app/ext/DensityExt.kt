/*
 * Plain-function form of Activity.adjustWindow, taking the activity as an argument.
 */
package my.app.ext

import android.app.Activity
import common.ext.view.adjustWindow

fun setCustomDensity(activity: Activity, designWidthDp: Int) = activity.adjustWindow(designWidthDp)
