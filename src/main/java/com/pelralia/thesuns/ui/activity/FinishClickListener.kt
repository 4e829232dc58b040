/*
 * Click listener that finishes a ConnectInfoActivity and ignores taps on the same view that come
 * within l milliseconds of the last accepted one.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import app.view.util.ViewUtils

class FinishClickListener(var view: View, var l: Long, private var activity: ConnectInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views bypass the window; with l = 800, a tap 500 ms after the last accepted
        // one is dropped.
        if (currentTimeMillis - ViewUtils.getLastClickTime(view) > l || view is Checkable) {
            ViewUtils.setLastClickTime(view, currentTimeMillis)
            view as ImageView
            activity.finish()
        }
    }
}
