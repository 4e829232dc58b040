/*
 * Passes the OperateDataBean at the clicked position in OperateDataAdapter1's data to the
 * AirOperateAdapter's item-click listener, if one is set.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.mvp.model.bean.OperateDataBean
import com.pelralia.thesuns.ui.adapter.AirOperateAdapter
import com.pelralia.thesuns.ui.adapter.OperateDataAdapter1
import org.byteam.superadapter.SuperViewHolder
import org.byteam.superadapter.OnItemClickListener

class OperateDataClickListener(
    val adapter: OperateDataAdapter1,
    holder: SuperViewHolder,
    val airAdapter: AirOperateAdapter,
    bean: OperateDataBean,
    position: Int
) : OnItemClickListener {

    override fun onItemClick(view: View, viewType: Int, position: Int) {
        // Reads the adapter's data at click time, using the position that the click reports.
        val opeDataBean = adapter.data[position]

        airAdapter.getOperateDataItemClickListener()?.invoke(opeDataBean)
    }
}
