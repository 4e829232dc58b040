package app.ui.listener

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.activity.CookDetailActivity1

/**对菜谱详情页toolbar透明度的调整与渐变*/
class ToolbarAlphaListener(val activity: CookDetailActivity1 ) :(Boolean, Int) ->Unit{
    override fun invoke(p1: Boolean, p2: Int) {
        // Icons fade over the first half of scrollHeight and cross-fade back in over the second
        // half.
        val duration = activity.scrollHeight / 2    //scrollHeight的一半
        // With scrollHeight 200 and p2 50: fraction 0.5, f3 0, f4 0.25. With p2 150: fraction 1, f3
        // 0.5, f4 0.75.
        var fraction = p2.toFloat() / duration
        var f3 = (p2 - duration).toFloat() / duration
        var f4 = p2.toFloat() / activity.scrollHeight
        // All three ratios are clamped to 0..1 so alpha and the argb value stay in range for any
        // scroll offset.
        if(fraction>1F) fraction = 1F
        if(fraction<=0F) fraction = 0F
        if(f4>1F) f4 = 1F
        if(f4<=0F) f4=0F
        if(f3>1F) f3 = 1F
        if(f3<=0F) f3 =0F
        // Background goes from transparent to opaque white across the full scrollHeight, in step
        // with the title.
        activity.findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.argb((f4*255).toInt(),255,255,255))
        activity.findViewById<TextView>(R.id.titleTv).alpha = f4
        // Past the midpoint the icons switch to the dark variants and fade in. Before it, the
        // light variants fade out.
        if (p2 > duration) {
            activity.findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.common_nav_icon_back1)
            // A liked icon is left untouched so its state is not overwritten by scrolling.
            if (!activity.isCollected) {
                activity.findViewById<ImageView>(R.id.likeIv).setImageResource(R.drawable.nav_icon_like2_n)
                activity.findViewById<ImageView>(R.id.likeIv).alpha = f3
            }
            activity.findViewById<ImageView>(R.id.mBackIv).alpha = f3
        }else {
            activity.findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.common_nav_icon_back)
            if (!activity.isCollected) {
                activity.findViewById<ImageView>(R.id.likeIv).setImageResource(R.drawable.nav_icon_like_w_n)
                activity.findViewById<ImageView>(R.id.likeIv).alpha = 1F - fraction
            }
            activity.findViewById<ImageView>(R.id.mBackIv).alpha = 1F - fraction
        }
    }

}
