/*
 * Pairs an optional list of Int values with a required description string.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DescribeBean(
     var drawable:List<Int>?,
     var describe:String
)
