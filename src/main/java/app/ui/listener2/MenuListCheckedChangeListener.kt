package app.ui.listener2

import android.widget.CompoundButton
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean
import com.pelralia.thesuns.ui.adapter.MenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class MenuListCheckedChangeListener(
    val adapter: MenuListAdapter,
    holder: SuperViewHolder,
    val menuBean: MenuListInfoBean.MenuBean?,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Sends the bound bean and bind-time position; nothing happens without a listener or a bean.
        menuBean?.let { adapter.onItemCheckChanged?.invoke(it, position, isChecked) }
    }
}
