package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData

/**
 * Kind 0 maps the position through motorModeIndexList, and kind 1 through cookTempIndexList.
 * Other kinds do nothing.
 */
class GradeWheelSelectListener(
    private val kind: Int,
    private val data: ChooseInfoData?,
    private val activity: SingleCustomActivity
) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(view: WheelView?, item: Any?, position: Int) {
        when (kind) {
            0 -> {
                // A position outside motorModeIndexList throws.
                activity.gradeIndex = activity.motorModeIndexList[position]
                // data must be non-null whenever a grade or temperature is picked, or this throws.
                activity.updateMaxTime(data!!.id, activity.gradeIndex)
            }
            1 -> {
                activity.tempIndex = activity.cookTempIndexList[position]
                activity.updateMaxTime(data!!.id, activity.tempIndex)
            }
        }
    }
}
