/*
 * Lists name and value pairs from the menu configuration, one per row in item_mainmenu_layout,
 * with the divider hidden on the first row. customerConfigs reads back only the rows that are
 * CustomerConfig, and setting it replaces every row.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleFunctionAdapter(context: Context, datas: List<NextMenuInfoBean.CustomerConfig>) : SuperAdapter<Any>(
    context,
    datas,
    R.layout.item_mainmenu_layout
) {

    /** The configured rows shown, in order; setting them replaces the adapter's list. */
    var customerConfigs: List<NextMenuInfoBean.CustomerConfig>
        get() = data.filterIsInstance<NextMenuInfoBean.CustomerConfig>()
        set(value) {
            setItems(value)
        }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, any: Any?) {
        val config = any as NextMenuInfoBean.CustomerConfig?

        if (holder == null || config == null) {
            // A null holder or config leaves the row unbound.
            return
        }
        // Position 0 hides the divider, and every later position shows it.
        ViewUtils.setVisible(holder.getView<View>(R.id.lineView), position != 0)
        holder.setText(R.id.title_tv, config.name)
        holder.setText(R.id.content_tv, config.value)

    }
}
