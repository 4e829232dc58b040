/*
 * Gson target for the working-state JSON column; ToStdDeviceDetailBean keeps only its list.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdWorkingStateList(
    val list: List<StdWorkingState>
)
