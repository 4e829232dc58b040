/*
 * Holds the sub-property list that Gson parses from the stored JSON.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdPropertyList(
	val list: MutableList<StdProperty>
)
