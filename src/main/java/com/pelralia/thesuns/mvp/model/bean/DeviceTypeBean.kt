/*
 * Plain class pairing an Int pic with a name, so instances compare by identity.
 */
package com.pelralia.thesuns.mvp.model.bean

class DeviceTypeBean(
    val pic: Int,
    val name: String
)
