/*
 * Holds one boolean data flag, with data-class equality and copying.
 */
package com.pelralia.thesuns.mvp.model.bean

data class SingleStateBean(
    val data: Boolean
)
