/*
 * Feeds a fixed list of fragments to a ViewPager2, where createFragment returns the prebuilt
 * instance at each position and the page count equals the list size.
 */
package com.pelralia.thesuns.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyViewPagerAdapter(activity: FragmentActivity, private val list: List<Fragment>) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment {
       return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
