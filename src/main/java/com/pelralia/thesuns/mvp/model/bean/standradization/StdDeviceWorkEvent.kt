/*
 * Wraps a single integer type in one immutable value object.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdDeviceWorkEvent(val type: Int)
