/*
 * Pairs a name string with a mac string as one immutable value.
 */
package com.pelralia.thesuns.mvp.model.bean

data class BluBean(
    val name: String,
    val mac: String
)
