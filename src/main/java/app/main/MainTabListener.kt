/*
 * Forwards tab-layout selection events to MainActivity, switching tabs on selection and ignoring
 * reselection.
 */
package app.main

import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener

class MainTabListener(val activity: MainActivity) : OnTabSelectListener {
    override fun onTabReselect(position: Int) {

    }

    override fun onTabSelect(position: Int) {
        activity.showTab(position)
    }
}
