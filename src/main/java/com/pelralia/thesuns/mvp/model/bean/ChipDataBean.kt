/*
 * Holds a single integer chip image value, defaulting to zero.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ChipDataBean(val chipImage: Int=0)
