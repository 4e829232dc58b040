/*
 * Holds a min and max pair stored as strings, not numbers.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ValueBean(val min: String, val max: String)
