/*
 * Screens scanned QR text for device sharing and reports each outcome as a toast or error result.
 * Only text containing "share" that splits on "-" into exactly three parts is processed. The third
 * part is read as a millisecond timestamp and must be at most five minutes old. The middle part is
 * a "#"-separated list of serial numbers, checked against the serial numbers of the devices in
 * UserInfo.deviceMap. In this screen, showEmpty and hideLoading show and dismiss the loading
 * dialog.
 */
package com.pelralia.thesuns.ui.activity

import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.device.util.ErrorToastHelper

class ScanShareActivity : BaseScanQRCodeActivity(){
    override fun onToggle(mac: String, isOn: Boolean) {
        TODO("not implemented")
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }


    override fun onInputSn() {
    }


    override fun initView() {
        super.initView()
        showTitle(getString(R.string.scan_qr_code))
        showDescription("")
        showAlbumButton(true)
    }


    override fun showCheckSn(result: CheckSnBean, mac: String) {

    }






    override fun showDataList(result: DataListBean) {
    }

    override fun showError(msg: String, code: Int) {
        // The message "2" is the only case that closes the screen after its toast; any other
        // message leaves the screen open.
        if(msg == "2"){
            if (code < 0) {
                showToast(R.string.net_error)
            } else {
                showToast(R.string.add_error_msg)
            }
            finish()
        }else if (code < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this,code)
        }
    }

    /**
     * Only codes with exactly three "-"-separated parts are handled; the third part must parse as
     * a Long or a QR code error is shown. Codes containing "share" in any other shape are silently ignored.
     */
    override fun onScanResult(result: String) {
        when {
            result.contains("share") -> {
                val list: List<String> = result.split("-")
                if (list.size == 3) {
                    val time = list[2].toLongOrNull() ?: return openErrorResult(getString(R.string.QRCode_error))
                    // The limit is 5*60*1000 = 300000 ms, so a code stamped 300001 ms ago is
                    // rejected. A timestamp in the future gives a negative difference and passes.
                    if (System.currentTimeMillis() - time > 5 * 60 * 1000) {
                        openErrorResult(getString(R.string.qr_code_timeout))
                        return
                    }
                    val devices: String = list[1]
                    val deviceList: HashMap<String, DeviceBean.ListBean> = UserInfo.deviceMap
                    val macList: MutableList<String> = mutableListOf()
                    for (entry: MutableMap.MutableEntry<String, DeviceBean.ListBean> in deviceList) {
                        // A device with a null serial adds "" to the list, which also removes
                        // empty segments such as the one between "##".
                        macList.add(entry.value.realDevice.deviceSN ?: "")
                    }
                    // devices from the code that are not bound yet
                    val newDevices: String = devices.split("#").asSequence().filter {
                        !macList.contains(it)
                    }.toList().joinToString("#")
                    if (newDevices.isEmpty()) {
                        showToast(R.string.device_exist)
                    }
                }
            }
            else -> {
                // Any text without "share" gets the generic QR code error.
                openErrorResult(getString(R.string.QRCode_error))
            }
        }
    }
}
