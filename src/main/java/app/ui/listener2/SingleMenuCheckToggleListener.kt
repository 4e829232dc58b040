/*
 * Flips the given check box when the row is clicked, so a tap anywhere on the row behaves like a
 * tap on the box.
 */
package app.ui.listener2

import android.view.View
import android.widget.CheckBox
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import com.pelralia.thesuns.ui.adapter.SingleMenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleMenuCheckToggleListener(
    holder: SuperViewHolder,
    val checkBox: CheckBox,
    adapter: SingleMenuListAdapter,
    otherHolder: SuperViewHolder,
    bean: SingleMenuBean.ListBean,
    position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The new state reaches any OnCheckedChangeListener set on the box.
        checkBox.isChecked = !checkBox.isChecked
    }
}
