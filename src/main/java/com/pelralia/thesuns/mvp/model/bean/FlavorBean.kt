/*
 * Immutable record of a name plus Int color and display values.
 */
package com.pelralia.thesuns.mvp.model.bean

data class FlavorBean(val name: String, val color: Int, val display: Int)
