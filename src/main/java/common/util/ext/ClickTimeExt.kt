package common.util.ext

import android.view.View

/** When the view last took a click (ms since the epoch), kept in a tag of the view; 0 before the first. */
var View.lastClickTime: Long
    get() = getTag(LAST_CLICK_TIME_KEY) as? Long ?: 0L
    set(value) = setTag(LAST_CLICK_TIME_KEY, value)

/** A tag key outside the app's resource ids (0x7f...), as View.setTag(Int, Any) asks for. */
private const val LAST_CLICK_TIME_KEY = 0x7e000001
