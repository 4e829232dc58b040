/*
 * Turns a click in the more-info list into a button callback. The clicked position picks an entry
 * from the MoreInfoAdapter's data, and that entry goes to the AirMoreAdapter's button listener.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.ui.adapter.AirMoreAdapter
import com.pelralia.thesuns.ui.adapter.MoreInfoAdapter
import org.byteam.superadapter.SuperViewHolder
import org.byteam.superadapter.OnItemClickListener

class MoreInfoClickListener(
    val adapter: MoreInfoAdapter,
    holder: SuperViewHolder,
    val airAdapter: AirMoreAdapter,
    bean: MoreInfoBean.AirBean
) :
    OnItemClickListener {

    override fun onItemClick(view: View, viewType: Int, position: Int) {

        // Reads the inner adapter's current data, so the position must be valid there.
        val btnBean = adapter.data[position]

        airAdapter.getOnBtnClickListener()?.invoke(btnBean)
    }
}
