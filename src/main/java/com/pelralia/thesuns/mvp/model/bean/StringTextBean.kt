/*
 * Pairs text content with a mutable selection flag, initially false.
 */
package com.pelralia.thesuns.mvp.model.bean

data class StringTextBean(val content : String,var isSelect : Boolean = false)
