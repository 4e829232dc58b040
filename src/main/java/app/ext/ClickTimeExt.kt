/*
 * Exposes a view's lastClickTime as a getter and setter function.
 */
package app.ext

import android.view.View
import common.util.ext.lastClickTime

fun View.getLastClickTime(): Long = lastClickTime

fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}
