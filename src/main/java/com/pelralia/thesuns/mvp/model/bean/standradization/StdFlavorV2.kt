/*
 * Immutable record for one flavor entry, holding classification and type codes, display fields and
 * creation and update timestamps.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * Timestamps stay plain strings, and equality compares all nine properties.
 */
data class StdFlavorV2(val classify: Int,
                       val type: Int,
                       val icon: String,
                       val iconColor: String,
                       val name: String,
                       val imageName: String,
                       val color: Int,
                       val createTime: String,
                       val updateTime: String)
