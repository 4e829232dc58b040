/*
 * Time callback that adds the elapsed running time to the base value held in a shared IntRef. It
 * stores the sum as the activity's currentTime and then refreshes the time text with it.
 */
package app.ui.listener

import com.pelralia.thesuns.ui.activity.ShortcutOperateControlActivity
import kotlin.jvm.internal.Ref

/**
 * 获取当页面的实时显示时间showTime并更新页面的UI，[Long] 为运行的时间
 */
class ShortcutShowTimeUpdater(val activity: ShortcutOperateControlActivity, val showTime:Ref.IntRef) :(Long)->Unit{
    override fun invoke(p1: Long) {
        activity.currentTime = showTime.element + p1.toInt()
        activity.updateTimeText(activity.currentTime)
    }
}
