/*
 * Reacts to a selection on another wheel by replacing the data of the activity's seconds wheel, so
 * the seconds that can be chosen depend on the selected position.
 */
package app.ui.listener

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.ui.activity.KneadDoughActivity

/**
 * 选中位置为5时，secondWv只保留"00"，否则重新设置秒数列表
 */
class WheelSecondsListener<T:Any> (val activity: KneadDoughActivity) : WheelView.OnItemSelectedListener {
    /**
     * The view and data arguments are ignored, and only the position decides which list is set.
     */
    override fun onItemSelected(view: WheelView?, data: Any?, position: Int) {
        // Position 5 allows only "00" seconds. Other positions restore the 0..59 list via
        // buildNumberList.
        if (position == 5) {
            activity.findViewById<WheelView>(R.id.secondWv).setData(arrayListOf("00"))
        } else {
            activity.findViewById<WheelView>(R.id.secondWv).setData(activity.buildNumberList(59))
        }
    }
}
