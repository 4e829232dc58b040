/*
 * Holds a single integer code as an immutable data value.
 */
package com.pelralia.thesuns.mvp.model.bean

data class CheckCodeBean(
    val code: Int
)
