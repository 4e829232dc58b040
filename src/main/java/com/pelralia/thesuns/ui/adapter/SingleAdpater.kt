/*
 * Pages a list of menu lists, creating one SingleMenuListFragment per page from that page's inner
 * list. fragments tracks the live fragment at each position. instantiateItem records whatever
 * fragment the base adapter returns, whether new or restored. destroyItem drops a page before the
 * base removes it, so the map holds only pages the pager still keeps.
 */
package com.pelralia.thesuns.ui.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import com.pelralia.thesuns.ui.fragment.single.SingleMenuListFragment

class SingleAdpater(fm: FragmentManager, datas:List<List<SingleMenuBean.ListBean>>) : FragmentStatePagerAdapter(fm) {

    val dataLists = datas
    var fragments: SparseArray<Fragment> = SparseArray()


    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, any)
    }

    /**
     * One page per inner list; an empty outer list gives no pages.
     */
    override fun getCount() = dataLists.size

    override fun getItem(position: Int): Fragment {
        return SingleMenuListFragment.newInstance(dataLists[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }
}
