/*
 * Reports a chip tap to the adapter's onChipSelectedListener, passing a group code and the bean's
 * property name and name.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.ui.adapter.ChipAdapter
import org.byteam.superadapter.SuperViewHolder

class ChipClickListener(
    val position: Int,
    val airFireBean: NextMenuInfoBean.AirFireBean,
    holder: SuperViewHolder,
    val chipAdapter: ChipAdapter,
    extraBean: NextMenuInfoBean.AirFireBean,
    extraIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Positions below 20 give code 1 and all others give 2. For example, position 5 sends 1
        // and position 20 sends 2.
        chipAdapter.onChipSelectedListener?.invoke(if (position < 20) 1 else 2, airFireBean.propertyName, airFireBean.name)
    }
}
