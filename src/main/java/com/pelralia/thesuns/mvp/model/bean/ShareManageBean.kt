/*
 * Holds a response's success flag, code and list of share records with nested beans.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ShareManageBean(val success: Boolean, val code: Int, val data: List<DatasBean>) {
    /**
     * device and tslDevice may be null, while realDevice is non-null and can be reassigned.
     */
    data class DatasBean(val id: String, val user: UserBean, val deviceName: String, val device: DeviceBean?,val tslDevice:DeviceBean?,
                          val shareUser: ShareUserBean, var realDevice :DeviceBean, val menuTagId:Int?,val productTag:Int?,val timestamp:Long){
        data class UserBean(val userName: String, val nickName: String?)
        data class DeviceBean(val imageName: String?)
        data class ShareUserBean(val userName: String, val nickName: String?)
    }
}
