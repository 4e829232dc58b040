/*
 * Immutable holder for one device's detail: its ids, inner and outer image filenames, working
 * states and two separate function-area lists.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdDeviceDetailBean(
        val productId: Int,
        val templateTypeId: Int,
        val innerImageFilename: String,
        val outerImageFilename: String,
        val workingState: List<StdWorkingState>,
        val funcAreaAList: List<StdFuncArea>,
        val funcAreaBList: List<StdFuncArea>,
        val id: String
)
