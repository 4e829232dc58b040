/*
 * Click listener that finishes the given connect activity, accepting a click only when more than
 * interval milliseconds have passed since the last accepted click on the same view.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import common.util.ext.lastClickTime

class DebouncedFinishListener(private val view: View, private val interval: Long = 800L, private val activity: SingleConnectActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        val lastClick: Long = view.lastClickTime
        // Checkable views always pass. Otherwise, with 800 ms, a click 500 ms after the last
        // accepted one is dropped and leaves the stored time unchanged.
        if ((current - lastClick > interval || view is Checkable)) {
            view.lastClickTime = current
            activity.finish()
        }
    }
}
