package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData

/**
 * Kind 0 maps the position through gradeIndexList, and kind 1 through tempIndexList. Other kinds
 * do nothing.
 */
class GradeWheelSelectListener(
    private val kind: Int,
    private val data: ChooseInfoData?,
    private val activity: SingleCustomActivity
) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(view: WheelView?, item: Any?, position: Int) {
        when (kind) {
            0 -> {
                // A position outside gradeIndexList throws.
                activity.gradeIndex = activity.gradeIndexList[position]
                // data must be non-null whenever a grade or temperature is picked, or this throws.
                SingleCustomActivity.updateMaxTimeLimit(activity, data!!.id, activity.gradeIndex)
            }
            1 -> {
                activity.tempIndex = activity.tempIndexList[position]
                SingleCustomActivity.updateMaxTimeLimit(activity, data!!.id, activity.tempIndex)
            }
        }
    }
}
