/*
 * Relays a checkbox change, together with the menu and position captured at construction, to the
 * adapter's item-checked callback.
 */
package menu.listener

import android.widget.CompoundButton
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.ui.adapter.standradization.StdMenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class MenuCheckListener(private val adapter : StdMenuListAdapter, holder: SuperViewHolder,
                        private val menu: StdOtherMenu?, private val position: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The callback is read when the change happens, so one set after binding still fires. If
        // none is set, nothing happens.
        adapter.onItemCheckedListener?.invoke(menu, position, isChecked)
    }

}
