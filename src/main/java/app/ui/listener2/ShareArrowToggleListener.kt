/*
 * Expands or collapses the given ExpandableLinearLayout on each click.
 */
package app.ui.listener2

import android.view.View
import com.pelralia.thesuns.ui.adapter.ShareAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import org.byteam.superadapter.SuperViewHolder

class ShareArrowToggleListener(
    val layout: ExpandableLinearLayout,
    val adapter: ShareAdapter,
    position: Int,
    holder: SuperViewHolder,
    view: View?
) : View.OnClickListener {

    override fun onClick(clickedView: View?) {
        // toggle() opens a closed layout and closes an open one.
        layout.toggle()
    }
}
