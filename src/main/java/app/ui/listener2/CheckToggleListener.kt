/*
 * Click handler that inverts a CheckBox's checked state on every click.
 */
package app.ui.listener2

import android.view.View
import android.widget.CheckBox

/**
 * Description：<切换CheckBox选中状态>
 * */
class CheckToggleListener(val checkBox: CheckBox) : View.OnClickListener {

    override fun onClick(itemView: View?) {
        checkBox.isChecked = !checkBox.isChecked
    }
}
