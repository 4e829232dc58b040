/*
 * A Runnable that sets or clears the right timer label on the device detail screen, chosen by the
 * delayTimes value it was built with. It reads rightRemainTime through the owning task's activity.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.widget.TextView
import com.pelralia.thesuns.R

class RightTimeUpdater(private val delayTimes: Int, private val owner: StdDeviceDetailActivity.RightTimerTask) :
    Runnable {

    override fun run() {
        // 0 shows the remaining time, 1 clears the label
        when (delayTimes) {
            0 -> {
                owner.activity.findViewById<TextView>(R.id.tv_right_time).text =
                    owner.activity.resources.getString(R.string.std_left_time, owner.activity.rightRemainTime)
            }
            // Any value other than 0 or 1 leaves the label unchanged.
            1 -> {
                owner.activity.findViewById<TextView>(R.id.tv_right_time).text =
                    ""
            }
        }
    }

}
