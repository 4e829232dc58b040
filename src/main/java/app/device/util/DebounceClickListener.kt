/*
 * Wraps a click listener and forwards a click only when more than intervalMillis has passed since
 * the last forwarded one, timed per view through a timestamp stored on that view.
 */
package app.device.util

import android.view.View
import android.widget.Checkable
import app.ext.getLastClickTime
import app.ext.setLastClickTime

class DebounceClickListener(
        private val view: View,
        private val intervalMillis: Long,
        private val listener: View.OnClickListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val ts = view.getLastClickTime()
        // With a 500 ms interval, clicks at 1000 and 1300 forward only the first. Checkable views
        // bypass the check and always forward.
        if (now - ts > intervalMillis || view is Checkable) {
            view.setLastClickTime(now)
            listener.onClick(view)
        }
    }

}
