/*
 * Carries one flag telling whether an item is collected.
 */
package com.pelralia.thesuns.mvp.model.bean

data class CollectionStateBean(
        val collected: Boolean
)
