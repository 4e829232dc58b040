/*
 * Forwards a single-menu row's check-box change to the adapter's onCheckChange, with the ListBean
 * (which may be null), its bind-time position and the new state.
 */
package app.ui.listener2

import android.widget.CompoundButton
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import com.pelralia.thesuns.ui.adapter.SingleMenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleMenuCheckedChangeListener(
    val adapter: SingleMenuListAdapter,
    holder: SuperViewHolder,
    val listBean: SingleMenuBean.ListBean?,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // No call is made when onCheckChange is null.
        adapter.onCheckChange?.invoke(listBean, position, isChecked)
    }
}
