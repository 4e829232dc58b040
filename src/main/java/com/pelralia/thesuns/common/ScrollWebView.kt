package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that reports its vertical scrolling: the listener gets whether the page moved down
 * (the content scrolled up) and the new scroll position in pixels.
 */
class ScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var scrollListener: ((scrolledDown: Boolean, scrollY: Int) -> Unit)? = null

    fun setOnScrollListener(listener: (scrolledDown: Boolean, scrollY: Int) -> Unit) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.invoke(t > oldt, t)
    }
}
