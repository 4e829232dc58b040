/*
 * Holds a name and an image, both nullable, so either may be absent.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdPotInfo (
    val name :String?,
    val image :String?
)
