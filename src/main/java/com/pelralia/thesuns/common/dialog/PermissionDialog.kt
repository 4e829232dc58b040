/*
 * Explains a permission by name and description and lets the user cancel or continue. Continuing
 * runs the listener, then dismisses. setName and setInfo return the dialog for chaining and must
 * run before the first show, because onCreate copies the fields into the text views only once.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.pelralia.thesuns.R
import app.common.ext.singleClick

class PermissionDialog(var mContext: Context) : Dialog(mContext, R.style.MyDialog) {
    var listener: (() -> Unit)? = null
    var permissionName = ""
    var permissionInfo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        setCancelable(true)
        findViewById<TextView>(R.id.cancelTv).singleClick(800) {
            dismiss()
        }
        findViewById<TextView>(R.id.nextTv).singleClick(800) {
            // The listener runs before dismiss, so it acts while the dialog is still showing.
            listener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.permissionNameTv).text = permissionName
        findViewById<TextView>(R.id.permissionInfoTv).text = permissionInfo
    }

    /**
     * This has the same effect as assigning the public listener property directly.
     */
    fun setListenr(listener: () -> Unit) {
        this.listener = listener
    }

    fun setName(name: String): PermissionDialog {
        permissionName = name
        return this
    }

    fun setInfo(info: String): PermissionDialog {
        permissionInfo = info
        return this
    }

}
