/*
 * Scans codes of the form "Devices-<id>" and checks the id as a device MAC through the presenter.
 * On success, showCheckSn copies the device model, type, MAC and serial into the global UserInfo
 * state and opens the connect check. Errors become either a network toast or a mapped error
 * screen. Manual entry opens InputSNActivity with type 0.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

class ScanMacActivity : BaseScanQRCodeActivity() {

    /**
     * Id taken from the last accepted scan and passed to checkDeviceMac.
     */
    private var deviceId: String = ""

    override fun showDataList(result: DataListBean){}

    override fun showCheckSn(result: CheckSnBean, mac: String) {
        UserInfo.device.type = result.deviceModel
        UserInfo.device.deviceType = result.deviceType
        UserInfo.device.mac = mac
        UserInfo.addDeviceInfo.sn = result.sn
        ViewUtils.navigateTo(this, ConnectCheckActivity::class.java)
    }

    /**
     * Negative codes only show a network toast. Other codes pick a message for
     * DeviceConnectActivity, and unlisted codes use the generic message.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            ViewUtils.showToast(this, R.string.net_error)
        } else {
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra(
                "content", getString(
                    when (code) {
                        107 -> if ("84713B40FD8F" == "KAMCP101" ) R.string.distribution_network_error_1001
                        else R.string.distribution_network_error_1002
                        108 -> R.string.distribution_network_error_1004
                        133 -> R.string.distribution_network_error_1009
                        1002 -> R.string.distribution_network_error_1005
                        1003 -> R.string.distribution_network_error_1003
                        1004 -> R.string.distribution_network_error_1007
                        1006 -> R.string.distribution_network_error_1006
                        else -> R.string.distribution_network_error
                    }
                )
            )
            startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        showTitle(getString(R.string.scan_qr_code))
        showDescription(getString(R.string.scan_sn_msg1))
        showAlbumButton(false)
    }

    override fun onScanResult(result: String) {
        ViewUtils.logMessage(this, this, result)
        // For example, "Devices-A1B2" splits on "-" into ["Devices","A1B2"], and "A1B2" is
        // checked. Any text without "Devices-" opens the error screen.
        if (result.contains("Devices-")) {
            val array = result.split("-")
            deviceId = array[1]
            presenter.checkDeviceMac(deviceId)
        } else {
            val desc = getString(R.string.distribution_network_error)
            openDeviceConnect(desc)
        }
    }

    override fun onInputSn() {
        // Manual entry passes type 0 to InputSNActivity.
        ViewUtils.navigateWithExtra(this, InputSNActivity::class.java, "type", 0)
    }

    override fun onToggle(mac: String, online: Boolean) {
        TODO("not implemented")
    }
}
