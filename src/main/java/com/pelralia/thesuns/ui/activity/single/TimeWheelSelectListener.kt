/*
 * Handles wheel selections for the activity: it recomputes totalTime from the hour, minute and
 * second wheels and then has the activity rebuild its wheels. A kind of 0 calls setupMinuteWheel
 * and a kind of 1 calls setupSecondWheel, and each is followed by resetSecondWheel; any other kind
 * does nothing. The six constructor values go through unchanged, along with the position that was
 * selected.
 */
package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView

class TimeWheelSelectListener(
    private val kind: Int,
    private val arg1: Int,
    private val arg2: Int,
    private val arg3: Int,
    private val arg4: Int,
    private val arg5: Int,
    private val arg6: Int,
    private val activity: SingleCustomActivity
) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(view: WheelView, item: Any?, position: Int) {
        when (kind) {
            0 -> {
                // total time picked on the hour, minute and second wheels, in seconds
                activity.totalTime =
                        ((activity.findViewById<WheelView>(
                            R.id.hourWv1
                        ) as WheelView).selectedItemPosition) * 3600 + ((activity.findViewById<WheelView>(
                            R.id.minuteWv
                        ) as WheelView).selectedItemPosition) * 60 + ((activity.findViewById<WheelView>(
                            R.id.secondWv
                        ) as WheelView).selectedItemPosition)
                // totalTime is computed above from the positions before this call, so it may
                // not reflect any clamping the update makes.
                activity.setupMinuteWheel(arg1, arg2, arg3, arg4, arg5, position)
                activity.resetSecondWheel(arg1, arg2, arg3, arg4, arg5, arg6, position)
            }
            1 -> {
                // For hour, minute and second positions 1, 30 and 15, this gives 1*3600 + 30*60 +
                // 15 = 5415.
                activity.totalTime =
                        ((activity.findViewById<WheelView>(
                            R.id.hourWv1
                        ) as WheelView).selectedItemPosition) * 3600 + ((activity.findViewById<WheelView>(
                            R.id.minuteWv
                        ) as WheelView).selectedItemPosition) * 60 + ((activity.findViewById<WheelView>(
                            R.id.secondWv
                        ) as WheelView).selectedItemPosition)
                // Unlike the kind 0 branch, arg3 is not passed here.
                activity.setupSecondWheel(arg1, arg2, arg4, arg5, arg6, position)
                activity.resetSecondWheel(arg1, arg2, arg3, arg4, arg5, arg6, position)
            }
        }
    }

}
