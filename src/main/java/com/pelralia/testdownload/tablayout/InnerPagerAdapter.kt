/*
 * Declares a FragmentPagerAdapter whose protected constructor passes null as the fragment manager.
 * Count, item and title lookups throw NullPointerException. Every item position is reported as
 * POSITION_NONE, and destroyItem does nothing.
 */
package com.pelralia.testdownload.tablayout

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class  InnerPagerAdapter : FragmentPagerAdapter {

    @Suppress("NULL_FOR_NONNULL_TYPE")
    protected constructor() : super(null)

    // This adapter is backed by no pages, so page lookups fail.
    override fun getCount(): Int {
        throw NullPointerException()
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes ViewPager drop and recreate each item on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        throw NullPointerException()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    }

    override fun getPageTitle(position: Int): CharSequence? {
        throw NullPointerException()
    }
}
