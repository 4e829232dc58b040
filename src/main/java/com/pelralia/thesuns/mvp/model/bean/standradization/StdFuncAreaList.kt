/*
 * Wraps a list of function areas in one object.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdFuncAreaList(
        val list: List<StdFuncArea>
)
