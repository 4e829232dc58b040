/*
 * Serves a fixed list of fragments to a ViewPager, and getItem returns the stored instance at each
 * position instead of creating a new one.
 */
package com.pelralia.thesuns.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MyPagerAdapter(fm: FragmentManager, val mDatas: List<Fragment>) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return mDatas.size
    }

    override fun getItem(position: Int): Fragment {
        return mDatas[position]
    }
}
