/*
 * Mutable pair of a string id and an integer maximum time.
 */
package com.pelralia.thesuns.mvp.model.bean

data class MaxValueBean(var id:String,var maxTime:Int)
