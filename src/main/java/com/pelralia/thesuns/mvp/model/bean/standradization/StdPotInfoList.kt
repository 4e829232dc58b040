/*
 * Wraps a list of StdPotInfo; data-class equality compares the list element by element.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdPotInfoList (
    val list: List<StdPotInfo>
)
