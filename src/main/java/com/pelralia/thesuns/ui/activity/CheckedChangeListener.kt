/*
 * Forwards a change on either policy checkbox of BaseEditPhoneActivity to the static
 * updateSureButton, with which selecting the box: 0 for checkBox, 1 for checkBox1.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.CompoundButton
import kotlinx.android.synthetic.main.activity_base_edit_phone.*

class CheckedChangeListener(private val which: Int, private val activity: BaseEditPhoneActivity) :
    CompoundButton.OnCheckedChangeListener {

    // Any value of which other than 0 or 1 throws when a box changes.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (which) {
            0 -> {
                val box = activity.checkBox
                BaseEditPhoneActivity.updateSureButton(activity,box)
            }
            1 -> {
                val box = activity.checkBox1
                BaseEditPhoneActivity.updateSureButton(activity,box)
            }
            else -> throw NullPointerException()
        }
    }
}
