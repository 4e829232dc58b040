/*
 * Groups four mutable Int settings and implements Serializable, so an instance can be serialized
 * whole.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

data class ParameterBean(
    var gears: Int,
    var blade: Int,
    var temp: Int,
    var time: Int
) : Serializable
