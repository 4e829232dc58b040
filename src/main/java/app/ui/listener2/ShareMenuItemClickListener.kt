/*
 * Handles a tap on a share row's swipe-menu item. It closes the menu, then reports the share
 * group, the device at the tapped position and action code 1 to deviceMenuListener.
 */
package app.ui.listener2

import com.pelralia.thesuns.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.mvp.model.bean.ShareBean
import com.pelralia.thesuns.ui.adapter.ShareAdapter

class ShareMenuItemClickListener(
    val adapter: ShareAdapter,
    val creator: SwipeMenuCreator,
    val shareBean: ShareBean?
) : OnItemMenuClickListener {

    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        // menuBridge is asserted non-null, so a null bridge throws.
        menuBridge!!.run {
            closeMenu()
            val direction: Int = getDirection() // 左侧还是右侧菜单。
            val position: Int = getPosition() // 菜单在RecyclerView的Item中的Position。
        }
        // A null shareBean or deviceList sends null as the device; an out-of-range position
        // throws.
        adapter.deviceMenuListener?.invoke(shareBean, shareBean?.deviceList?.get(adapterPosition), 1)
    }
}
