/*
 * Immutable holder of three strings: a name, a value and a note.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdSeasoning(
	val name: String,
	val value: String,
	val note: String
)
