/*
 * Builds each row's swipe menu: a single full-height, 72 dp wide item on the right with a btn_bg
 * background and white delete text. No left item is added.
 */
package app.ui.listener2

import android.graphics.Color
import android.view.ViewGroup
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenu
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.ui.adapter.ShareAdapter
import app.view.util.ViewUtils

class ShareSwipeMenuCreator(val adapter: ShareAdapter) : SwipeMenuCreator {

    override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, viewType: Int) {
        // The same single item is built whatever the viewType.
        val item = SwipeMenuItem(adapter.context)
        // 此处可以根据viewType的不同，所以你的Item定义不同的侧滑菜单。

        item.setBackgroundColor(adapter.context.resources.getColor(R.color.btn_bg))
        item.setTextColor(Color.WHITE)
        item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(ViewUtils.dp2px(adapter.context, 72))
        item.setText(adapter.context.getString(R.string.delete))
        // rightMenu is asserted non-null, so a null menu throws.
        rightMenu!!.addMenuItem(item)
    }
}
