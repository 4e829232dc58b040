/*
 * Holds one food entry as five mutable Strings, so any field can be changed in place.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdOtherFoods(
    var foodsName: String,
    var usage: String,
    var meterage: String,
    var foodsUnit: String,
    var usageMethod: String
)
