package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView

/**
 * Shared by the hour, minute and second wheels. The positions are read straight from the views, so
 * each wheel's index is its value (position 0 means 0 units).
 */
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

    /**
     * Kinds other than 0 and 1 do nothing. The selected position is passed on so the dependent
     * wheels can be rebuilt for the new choice.
     */
    override fun onItemSelected(view: WheelView, item: Any?, position: Int) {
        when (kind) {
            // Kind 0 rebuilds both the minute wheel and the second wheel, so the minute wheel is
            // updated first.
            0 -> {
                // total time picked on the hour, minute and second wheels, in seconds
                activity.cookTimeSeconds =
                        ((activity.getCachedView(
                            R.id.hourWv1
                        ) as WheelView).selectedItemPosition) * 3600 + ((activity.getCachedView(
                            R.id.minuteWv
                        ) as WheelView).selectedItemPosition) * 60 + ((activity.getCachedView(
                            R.id.secondWv
                        ) as WheelView).selectedItemPosition)
                // cookTimeSeconds is computed above from the positions before this call, so it may
                // not reflect any clamping the update makes.
                activity.updateMinuteWheel(arg1, arg2, arg3, arg4, arg5, position)
                SingleCustomActivity.refreshSecondWheel(activity, arg1, arg2, arg3, arg4, arg5, arg6, position)
            }
            1 -> {
                // Worked example: hour 1, minute 30, second 5 gives 3600 + 1800 + 5 = 5405.
                activity.cookTimeSeconds =
                        ((activity.getCachedView(
                            R.id.hourWv1
                        ) as WheelView).selectedItemPosition) * 3600 + ((activity.getCachedView(
                            R.id.minuteWv
                        ) as WheelView).selectedItemPosition) * 60 + ((activity.getCachedView(
                            R.id.secondWv
                        ) as WheelView).selectedItemPosition)
                // Kind 1 passes arg3 to the refresh below, but not to this update.
                activity.updateSecondWheel(arg1, arg2, arg4, arg5, arg6, position)
                SingleCustomActivity.refreshSecondWheel(activity, arg1, arg2, arg3, arg4, arg5, arg6, position)
            }
        }
    }

}
