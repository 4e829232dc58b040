/*
 * Forwards a food row's check-box change to the adapter's checkStateListener as the bind-time
 * position and new state. This (Int, Boolean) shape matches FoodCheckStateLambda.
 */
package app.ui.listener2

import android.widget.CompoundButton
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.ui.adapter.FoodAdapter
import org.byteam.superadapter.SuperViewHolder

class FoodCheckedChangeListener(
    holder: SuperViewHolder,
    val adapter: FoodAdapter,
    bean: SingleMenuDetailBean.FoodsBean,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(itemView: CompoundButton?, isChecked: Boolean) {
        adapter.checkStateListener?.invoke(position, isChecked)
    }
}
