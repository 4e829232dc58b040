package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.ui.adapter.BasketAdapter
import org.byteam.superadapter.SuperViewHolder
import support.adapter.listener.OnItemViewClickListener

class BasketItemClickListener(
    holder: SuperViewHolder,
    val adapter: BasketAdapter,
    db: FoodDb,
    val position: Int
) : OnItemViewClickListener {

    override fun onItemViewClick(view: View, viewType: Int, pos: Int) {
        // Reports the position captured at bind time, not the one passed to the click.
        adapter.positionListener?.invoke(position)
    }
}
