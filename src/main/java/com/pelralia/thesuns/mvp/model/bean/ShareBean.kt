/*
 * Pairs a user's names with a list of devices, each holding name, image, time, id and menuType.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ShareBean(
    var userName: String,
    var nickName: String,
    var deviceList: ArrayList<DeviceBean>
) {
    data class DeviceBean(val deviceName: String, val imageName: String, val time: Long, var id: String, var menuType: Int)
}
