/*
 * Debounces taps on one view. A click opens SingleSearchActivity from the given activity only when
 * enough time has passed since the last accepted click, which is stored on the view itself.
 */
package com.pelralia.thesuns.ui.activity.single

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import common.util.ext.lastClickTime as clickDebounceMillis
import app.common.ext.startActivity

/**
 *  防抖点击事件监听
 */
class DebouncedClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val activity: SingleMenuTypeActivity
) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Time since the last accepted click: with 800 ms, clicks at 1000 and 1500 drop the
        // second, while one at 1900 passes. Checkable views always pass.
        val clickDebounceMillis = currentTimeMillis - view.clickDebounceMillis
        if (clickDebounceMillis > intervalMillis || view is Checkable) {
            view.clickDebounceMillis = currentTimeMillis
            (view as TextView).let {
                activity.startActivity(SingleSearchActivity::class.java)
            }
        }
    }

}
