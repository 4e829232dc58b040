/*
 * Keeps a share row's arrow, saved expand state and optional extra view in step with its
 * expandable layout. Before the layout closes or opens, it rotates the arrow, records the state in
 * adapter.expandStates under the bound position, and hides or shows the view.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.adapter.ShareAdapter
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperViewHolder
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter

class ShareExpandListener(
    val adapter: ShareAdapter,
    val position: Int,
    val holder: SuperViewHolder,
    val view: View?
) : ExpandableLayoutListenerAdapter() {

    override fun onPreClose() {
        val arrowView = holder.findViewById<View>(R.id.arrowIv)
        // Closing turns the arrow from 0 to 180 degrees; opening turns it back from 180 to 0.
        adapter.createRotateAnimator(arrowView, 0f, 180f).start()
        // States are keyed by the position captured at bind time.
        adapter.expandStates.put(position, false)
        view?.let { ViewUtils.setVisible(it, false) }
    }

    override fun onPreOpen() {
        val arrowView = holder.findViewById<View>(R.id.arrowIv)
        adapter.createRotateAnimator(arrowView, 180f, 0f).start()
        adapter.expandStates.put(position, true)
        view?.let { ViewUtils.setVisible(it, true) }
    }
}
