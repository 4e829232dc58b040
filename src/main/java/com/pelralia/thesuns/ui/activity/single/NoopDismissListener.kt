/*
 * Dismiss listener whose onDismiss ignores the dialog and does nothing.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.DialogInterface

class NoopDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
    }
}
