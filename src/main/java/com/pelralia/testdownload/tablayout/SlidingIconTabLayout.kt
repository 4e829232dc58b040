package com.pelralia.testdownload.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import app.tabs.TabClickListener
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener

/**
 * A scrolling row of tabs for a ViewPager, one per page, titled with the adapter's page titles.
 * A tap (TabClickListener) moves the pager to that page and reports it to the listener; the tab
 * of the current page is shown selected.
 */
class SlidingIconTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    val mTabsContainer = LinearLayout(context)
    lateinit var mViewPager: ViewPager
    /** true: a tap switches pages without the sliding animation. */
    var smoothScroll = false
    var listener: OnTabSelectListener? = null

    init {
        isFillViewport = true
        addView(mTabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    /** Builds one tab per page of the pager's adapter and follows the pager's current page. */
    fun setViewPager(viewPager: ViewPager) {
        mViewPager = viewPager
        mTabsContainer.removeAllViews()
        val padding = (12 * resources.displayMetrics.density).toInt()
        val adapter = viewPager.adapter ?: return
        val clickListener = TabClickListener(this)
        for (index in 0 until adapter.count) {
            mTabsContainer.addView(TextView(context).apply {
                text = adapter.getPageTitle(index)
                gravity = Gravity.CENTER
                setPadding(padding, 0, padding, 0)
                setOnClickListener(clickListener)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateSelection(position)
            }
        })
        updateSelection(viewPager.currentItem)
    }

    private fun updateSelection(position: Int) {
        for (index in 0 until mTabsContainer.childCount) {
            mTabsContainer.getChildAt(index).isSelected = index == position
        }
        mTabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }
}
