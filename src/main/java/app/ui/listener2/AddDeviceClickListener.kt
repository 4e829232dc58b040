/*
 * Turns a click on a product item into a product callback. The clicked position picks an entry
 * from typeBean.products, and that product goes to the adapter's product listener if one is set.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean
import com.pelralia.thesuns.ui.adapter.AddDeviceAdapter
import org.byteam.superadapter.SuperViewHolder
import org.byteam.superadapter.OnItemClickListener

class AddDeviceClickListener(
    val typeBean: AddDeviceBean.TypeBean,
    holder: SuperViewHolder,
    val adapter: AddDeviceAdapter,
    bean: AddDeviceBean.TypeBean
) : OnItemClickListener {

    override fun onItemClick(view: View, viewType: Int, position: Int) {
        // The reported position is used directly, so it must be within typeBean.products.
        val productBean = typeBean.products[position]

        adapter.getOnProductClickListener()?.invoke(productBean)
    }
}
