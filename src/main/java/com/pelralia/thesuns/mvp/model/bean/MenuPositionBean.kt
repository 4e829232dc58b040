/*
 * Pairs a menu index with a weight index, both defaulting to zero, as a Serializable value.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

data class MenuPositionBean(
    var menuPosition: Int = 0,
    var weightPosition: Int = 0
): Serializable
