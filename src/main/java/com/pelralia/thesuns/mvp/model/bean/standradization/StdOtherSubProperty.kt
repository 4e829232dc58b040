/*
 * Describes one property by command id, name, type, bounds, unit and step, together with a numeric
 * value and a value name.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdOtherSubProperty(
    var cmdId: Int,
    var propertyName: String,
    var identify: String,
    var propertyType: Int,
    var bounds: String,
    var propertyUnit: String,
    var propertyStep: String,
    var multiple: Float,
    var value: Int,
    var valueName: String
)
