/*
 * Sets the status bar back to black when a dialog is dismissed, picking a branch by an integer
 * kind and applying it to the target.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.DialogInterface
import android.graphics.Color
import com.pelralia.thesuns.utils.StatusBarHelper

/**
 * kind and target are fixed at construction, and onDismiss reads both each time the dialog closes.
 */
class StatusBarResetOnDismissListener(
    val kind: Int,
    val target: Any
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // Kinds 0 to 3 all make the same call and need target to be a SingleCookingActivity, or
        // the cast throws ClassCastException. Any other kind throws NullPointerException.
        when (kind) {
            0 -> StatusBarHelper.setStatusBarColor(target as SingleCookingActivity, Color.BLACK, 0f, false)
            1 -> StatusBarHelper.setStatusBarColor(target as SingleCookingActivity, Color.BLACK, 0f, false)
            2 -> StatusBarHelper.setStatusBarColor(target as SingleCookingActivity, Color.BLACK, 0f, false)
            3 -> StatusBarHelper.setStatusBarColor(target as SingleCookingActivity, Color.BLACK, 0f, false)
            else -> throw NullPointerException()
        }
    }
}
