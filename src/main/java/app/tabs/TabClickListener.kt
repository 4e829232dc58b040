/*
 * Handles clicks on SlidingIconTabLayout tabs: it finds the clicked tab's index, moves the
 * ViewPager there and notifies the layout's listener.
 */
package app.tabs

import android.view.View
import com.pelralia.testdownload.tablayout.SlidingIconTabLayout

class TabClickListener(val tabLayout:SlidingIconTabLayout) : View.OnClickListener {

    override fun onClick(v: View) {
        val index = tabLayout.mTabsContainer.indexOfChild(v)
        // A view outside the tab container gives -1 and is ignored.
        if (index == -1) {
            return
        }
        if (tabLayout.mViewPager.currentItem != index) {
            if (tabLayout.smoothScroll) {
                tabLayout.mViewPager.setCurrentItem(index, false)
            } else {
                tabLayout.mViewPager.setCurrentItem(index)
            }
            tabLayout.listener?.onTabSelect(index)
        } else {
            tabLayout.listener?.onTabReselect(index)
        }
    }
}
