/*
 * Groups a list of sub-property entries under one menu model id.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdOtherPropertyList(
    var menuModelId: Int,
    var subPropertyList: List<StdOtherSubProperty>
)
