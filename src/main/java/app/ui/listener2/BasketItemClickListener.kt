/*
 * Reports a long press on a basket row to the adapter's position listener.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.ui.adapter.BasketAdapter
import org.byteam.superadapter.SuperViewHolder
import org.byteam.superadapter.OnItemLongClickListener

class BasketItemClickListener(
    holder: SuperViewHolder,
    val adapter: BasketAdapter,
    db: FoodDb,
    val position: Int
) : OnItemLongClickListener {

    override fun onItemLongClick(itemView: View, viewType: Int, position: Int) {
        // Sends the position captured at bind time, not the one this callback receives.
        adapter.getPositionListener()?.invoke(this.position)
    }
}
