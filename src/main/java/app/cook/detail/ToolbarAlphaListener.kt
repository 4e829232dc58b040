/*
 * Maps a scroll distance dst onto three ratios against the activity's offsetPx and applies them to
 * the detail toolbar. The background and title fade in over the whole offsetPx. Over its first
 * half the light back and like icons fade out, and over its second half the dark ones fade in.
 */
package app.cook.detail

import android.graphics.Color
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.activity.standardization.StdCookDetailActivity
import kotlinx.android.synthetic.main.activity_std_cook_detail.*

/** Fade the detail toolbar from transparent to opaque white based on scroll offset and update back/like icons. */
class ToolbarAlphaListener(private val activity: StdCookDetailActivity) : (Boolean, Int) -> Unit {
    override fun invoke(alpha: Boolean, dst: Int) {
        val offset = activity.offsetPx
        // With offsetPx 400, f1 is 200; dst 100 gives alphaTop 0.5, alphaBottom -0.5 clamped to 0,
        // and alphaBack 0.25.
        val f1 = offset / 2
        var alphaTop = dst.toFloat() / f1
        var alphaBottom = (dst - f1).toFloat() / f1
        var alphaBack = dst.toFloat() / offset
        if (alphaTop > 1) alphaTop = 1f
        if (alphaTop <= 0) alphaTop = 0f
        if (alphaBack > 1) alphaBack = 1f
        if (alphaBack <= 0) alphaBack = 0f
        if (alphaBottom > 1) alphaBottom = 1f
        if (alphaBottom <= 0) alphaBottom = 0f

        activity.toolbar.setBackgroundColor(Color.argb((alphaBack * 255).toInt(), 255, 255, 255))
        activity.titleTv.alpha = alphaBack
        // Past the midpoint the dark icon set is used. While isLiked is true, likeIv keeps its
        // image and alpha in both branches.
        if (dst > f1) {
            activity.mBackIv.setImageResource(R.drawable.common_nav_icon_back1)
            if (!activity.isLiked) {
                activity.likeIv.setImageResource(R.drawable.nav_icon_like2_n)
                activity.likeIv.alpha = alphaBottom
            }
            activity.mBackIv.alpha = alphaBottom
        } else {
            activity.mBackIv.setImageResource(R.drawable.common_nav_icon_back)
            if (!activity.isLiked) {
                activity.likeIv.setImageResource(R.drawable.nav_icon_like_w_n)
                activity.likeIv.alpha = 1 - alphaTop
            }
            activity.mBackIv.alpha = 1 - alphaTop
        }
    }
}
