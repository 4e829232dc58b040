/*
 * Click listener that opens the product help screen from the connect activity, skipping clicks
 * that come within interval milliseconds of the last accepted click on the view.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import app.common.ext.startActivity as jump
import common.util.ext.lastClickTime

class DebouncedHelpListener(private val view: View, private val interval: Long = 800L, private val activity: SingleConnectActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        val lastClick: Long = view.lastClickTime
        // The time is read from the constructor's view, not the clicked v. Checkable views skip
        // the time check, so every click on them opens the screen.
        if ((current - lastClick > interval || view is Checkable)) {
            view.lastClickTime = current
            activity.jump(ProductHelpActivity::class.java)
        }
    }
}
