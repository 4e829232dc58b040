/*
 * Serves a fixed list of fragments to a ViewPager: the page count is the list size, and each
 * position returns the fragment stored at that index.
 */
package com.pelralia.thesuns.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CookFragmentAdapter(manage: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(manage) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
