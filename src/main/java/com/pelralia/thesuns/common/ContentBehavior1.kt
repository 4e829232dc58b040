package com.pelralia.thesuns.common

import android.view.View

/**
 * ContentBehavior for the recipe detail panel, whose screen passes the panel's top position when
 * fully raised (scrollHeight) rather than the content height.
 */
class ContentBehavior1 : ContentBehavior() {

    private var scrollHeight = 0f

    /** isHitTop: the panel may rise to the top; otherwise it rises to scrollHeight. */
    override fun setHeightInfo(isHitTop: Boolean, scrollHeight: Float) {
        super.setHeightInfo(isHitTop, 0f)
        this.scrollHeight = scrollHeight
    }

    override fun topLimit(parentHeight: Int): Float {
        val top = if (isHitTop()) 0f else scrollHeight
        return top.coerceIn(0f, maxOf(y, 0f))
    }

    companion object {
        @JvmStatic
        fun from(view: View): ContentBehavior1 = install(view, ContentBehavior1::class.java, ContentBehavior1())
    }
}
