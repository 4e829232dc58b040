/*
 * Click listener that inverts the given checkbox's checked state, whichever view was clicked.
 */
package menu.listener

import android.view.View
import android.widget.CheckBox

class CheckBoxToggler(private val checkBox: CheckBox) : View.OnClickListener {

    override fun onClick(view: View?) {
        checkBox.isChecked = !checkBox.isChecked
    }

}
