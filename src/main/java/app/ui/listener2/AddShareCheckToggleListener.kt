/*
 * Flips the given check box on each click, so tapping the row acts like tapping the box.
 */
package app.ui.listener2

import android.view.View
import android.widget.CheckBox
import com.pelralia.thesuns.mvp.model.bean.AddShareBean
import com.pelralia.thesuns.ui.adapter.AddShareAdapter
import org.byteam.superadapter.SuperViewHolder

class AddShareCheckToggleListener(
    holder: SuperViewHolder,
    val checkBox: CheckBox,
    adapter: AddShareAdapter,
    bean: AddShareBean.DataBean,
    position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Changing isChecked fires any OnCheckedChangeListener set on the box.
        checkBox.isChecked = !checkBox.isChecked
    }
}
