/*
 * Handles a scan for adding a device and sends the decoded text down one of three flows: joining a
 * shared device, checking a 28-character serial number, or checking a MAC address. Presenter
 * callbacks such as showCheckSn, onCheckSn, showDataList and showError fill the global
 * UserInfo.addDeviceInfo and UserInfo.device state. They then navigate to the Wi-Fi setup, product
 * help, connect-check or error screens. initView must run first, because the "data" and "content"
 * extras it reads decide which scan kinds are accepted and which Bluetooth name prefix is used.
 * For networkWay 5, showCheckSn records pendingMac and subscribes to a sys topic, and onToggle
 * later finishes that flow only for a matching MAC.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import app.view.util.ViewUtils
import app.presenter.DataListConsumer
import app.presenter.PrefixedErrorConsumer
import app.util.SchedulerUtils
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

class ScanAllQRCodeActivity : BaseScanQRCodeActivity() {

    /**
     * Trimmed text of the most recent scan, overwritten on each scan.
     */
    private var lastResult = ""
    /**
     * Scan kind allowed by the caller, read from the "data" extra; it is -1 when the extra is
     * absent, which lets both serial and MAC codes through.
     */
    private var dataType = -1
    /**
     * Read from the "content" extra; 1 selects the "S-" Bluetooth name prefix and 2 the "TH-"
     * prefix in onCheckSn, and any other value leaves the name unset.
     */
    private var contentType = -1
    /**
     * MAC waiting for an online/offline report after the sys topic subscription in showCheckSn;
     * onToggle ignores reports for any other MAC.
     */
    private var pendingMac = ""

    /**
     * Stores the checked MAC, builds a Bluetooth name only if none is set yet, then continues the
     * add flow. With contentType 1, mode "X1" and MAC "A1B2C3D4E5F6", the name becomes "S-X1-F6",
     * using the last two MAC characters.
     */
    override fun onCheckSn(snBean: CheckSnBean) {
        UserInfo.addDeviceInfo.mac = snBean.mac
        if (UserInfo.addDeviceInfo.bleName.isNullOrEmpty()) {
            if (contentType == 1) {
                UserInfo.addDeviceInfo.bleName =
                    "S-${UserInfo.addDeviceInfo.mode}-${UserInfo.addDeviceInfo.mac.substring(
                        UserInfo.addDeviceInfo.mac.length - 2,
                        UserInfo.addDeviceInfo.mac.length
                    )}"
            } else if (contentType == 2) {
                UserInfo.addDeviceInfo.bleName =
                    "TH-${UserInfo.addDeviceInfo.mode}-${UserInfo.addDeviceInfo.mac.substring(
                        UserInfo.addDeviceInfo.mac.length - 2,
                        UserInfo.addDeviceInfo.mac.length
                    )}"
            }
        }
        // addType 1 goes to Wi-Fi setup. Any other value is forced to 2, and the product's help
        // course is requested before the product help screen opens.
        if (UserInfo.addDeviceInfo.addType == 1) {
            ViewUtils.navigateTo(this, ConnectWifiActivity::class.java)
        } else {
            UserInfo.addDeviceInfo.addType = 2
            presenter.loadCourse(UserInfo.addDeviceInfo.productId, "2", "")
            ViewUtils.navigateTo(this, ProductHelpActivity::class.java)
        }
    }

    /**
     * Receives the result of the share request started in onScanResult. The returned entries are
     * joined with commas into the success message, so ["A","B"] gives "A,B" and a null list gives
     * an empty string. It then sets RESULT_OK, opens the main screen and closes this one.
     */
    override fun showDataList(result: DataListBean) {
        val str = result.data?.joinToString(",") ?: ""
        val msg = String.format(getString(R.string.add_device_success), str)
        ViewUtils.showToast(this, msg = msg)
        this.setResult(Activity.RESULT_OK)
        ViewUtils.navigateTo(this, MainActivity::class.java)
        finish()
    }

    /**
     * Handles the serial check result. networkWay 5 devices are confirmed by an online report
     * through onToggle. Other devices are matched to a product by the first 9 characters of their
     * serial and sent on to setup.
     */
    override fun showCheckSn(result: CheckSnBean, mac: String) {
        ViewUtils.logMessage(this, this, result.toString())
        when (result.networkWay) {
            5 -> {
                UserInfo.device.type = result.key
                UserInfo.device.deviceType = result.deviceType
                UserInfo.device.mac = mac
                UserInfo.addDeviceInfo.sn = result.sn
                // Must be set before subscribing, so that onToggle can recognise the report for
                // this device.
                pendingMac = mac
                presenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
            }
            else -> {
                UserInfo.addDeviceInfo.networkWay = result.networkWay
                UserInfo.addDeviceInfo.sn = result.sn
                UserInfo.addDeviceInfo.standard = result.standard
                //在设备类型列表中获取当前扫描设备的配置信息
                val prefix = result.sn.substring(0, 9)
                val materials = UserInfo.addDeviceInfo.materials
                val currentProduct =
                    UserInfo.productList.find { it.materials?.contains(prefix) == true }
                // The Bluetooth name is set only if it is still empty. Brand 1 gives "S-model-XY"
                // and brand 2 gives "TH-model-XY", where XY is the last two characters of the
                // scanned MAC.
                currentProduct?.let { product ->
                    //需要设置蓝牙名称
                    if (UserInfo.addDeviceInfo.bleName.isNullOrEmpty()) {
                        if (product.brand == 1) {
                            UserInfo.addDeviceInfo.bleName =
                                "S-${product.model}-${mac.substring(mac.length - 2, mac.length)}"
                        } else if (product.brand == 2) {
                            UserInfo.addDeviceInfo.bleName =
                                "TH-${product.model}-${mac.substring(mac.length - 2, mac.length)}"
                        }
                    }
                }
                when {
                    // With no local materials list, the matched product supplies id, model and
                    // brand; if no product matches, this branch does nothing.
                    materials.isNullOrEmpty() -> {
                        //本地没有设备类型列表
                        currentProduct?.let { product ->
                            UserInfo.addDeviceInfo.productId = product.id
                            UserInfo.addDeviceInfo.mode = product.model
                            UserInfo.addDeviceInfo.brand = product.brand
                            // Picks the image info whose productId equals the device's
                            // templateType, falling back to the entry with productId 1.
                            UserInfo.currentImageInfo =
                                UserInfo.imageInfoList.find { it.productId == result.templateType }
                                    ?: UserInfo.imageInfoList.find { it.productId == 1 }!!
                            //需要跳转网络配网页面
                            if (UserInfo.addDeviceInfo.addType == 1) {
                                ViewUtils.navigateTo(this, ConnectWifiActivity::class.java)
                            }
                            else {
                                UserInfo.addDeviceInfo.addType = 2
                                presenter.loadCourse(
                                    UserInfo.addDeviceInfo.productId,
                                    UserInfo.addDeviceInfo.addType.toString(),
                                    ""
                                )
                                ViewUtils.navigateTo(this, ProductHelpActivity::class.java)
                            }
                        }
                    }
                    // The local list already holds this prefix, so the product fields in
                    // addDeviceInfo are kept and only the image info is chosen.
                    materials.contains(prefix) -> {
                        UserInfo.currentImageInfo =
                            UserInfo.imageInfoList.find { it.productId == result.templateType }
                                ?: UserInfo.imageInfoList.find { it.productId == 1 }!!
                        //需要跳转网络配网页面
                        if (UserInfo.addDeviceInfo.addType == 1) {
                            ViewUtils.navigateTo(this, ConnectWifiActivity::class.java)
                        }
                        else {
                            UserInfo.addDeviceInfo.addType = 2
                            presenter.loadCourse(
                                UserInfo.addDeviceInfo.productId,
                                UserInfo.addDeviceInfo.addType.toString(),
                                ""
                            )
                            ViewUtils.navigateTo(this, ProductHelpActivity::class.java)
                        }
                    }
                    else -> {
                        //无法识别设备类型列表
                        val intent = Intent(this, DeviceConnectActivity::class.java)
                        intent.putExtra("type", 2)
                        intent.putExtra("content", getString(R.string.distribution_network_error_1006))
                        startActivity(intent)
                    }
                }
            }
        }

    }

    /**
     * Serves as the loading hook; onScanResult calls it before the share request.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * msg carries a category. "1" is ignored, "2" maps the code to a result screen, and "3"
     * handles a timeout code or closes with a toast. Any other msg reacts only to negative codes.
     */
    override fun showError(msg: String, code: Int) {
        Log.e("ScanAllQRCodeActivity", "code====$code")
        if ("1" == msg) {
            return
        }
        else if ("2" == msg) {
            // Code 121 opens ConnectResultActivity with a bind error message. Other codes are
            // mapped to a network setup message shown by DeviceConnectActivity, and unlisted codes
            // use the generic message.
            if (code == 121) {
                val map = HashMap<String, String>()
                map["type"] = "1"
                map["content"] = getString(R.string.devie_bind_error)
                ViewUtils.navigateWithParams(this, ConnectResultActivity::class.java, map)
            } else {
                val intent = Intent(this, DeviceConnectActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra(
                    "content", getString(
                        when (code) {
                            107 -> if ("84713B40FD8F" == "KAMCP101"
                            ) R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002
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
            return
        }
        else if ("3" == msg) {
            // Code 6017 shows the QR timeout error; any other code shows a toast and closes the
            // screen.
            if (code == 6017){
                val desc = getString(R.string.qr_code_timeout)
                openErrorResult(desc)
            }else{
                ViewUtils.showToast(this, R.string.add_error_msg)
                finish()
            }
            return
        }
        // Negative codes open the same error screen and message as code 1003.
        if (code < 0) {
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("content", getString(R.string.distribution_network_error_1003))
            startActivity(intent)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun initView() {
        super.initView()
        showTitle(getString(R.string.add_device))
        showDescription(getString(R.string.scan_msg1))
        showAlbumButton(true)
        // Read here so that onScanResult can filter scans; both default to -1.
        dataType = intent.getIntExtra("data", -1)
        contentType = intent.getIntExtra("content", -1)
    }

    /**
     * Branches are checked in order: text containing "share", then exactly 28 characters as a
     * serial, then text containing "mac=", and otherwise a QR error. A 28-character text that
     * contains "share" therefore takes the share branch.
     */
    override fun onScanResult(result: String) {
        // The trimmed copy is stored and used by the checks below.
        val result = result.trim()
        lastResult = result
        Log.e("ScanAllQRCodeActivity", result)
        if (result.contains("share")) {
            // A share code must split into exactly three parts on "-", such as "share-a-b";
            // anything else is a QR error.
            val array = result.split("-")
            if (array.isNullOrEmpty() || array.size != 3) {
                val desc = getString(R.string.QRCode_error)
                openErrorResult(desc)
            } else {
                // Skipped when the presenter has no view attached. Otherwise the loading dialog is
                // shown, the result arrives in showDataList, and errors go to
                // PrefixedErrorConsumer.
                presenter.view?.let { view ->
                    view.showEmpty()
                    presenter.addDisposable(presenter.repository.myService.addStdShareDevice(result, 2.toString())
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(DataListConsumer(view), PrefixedErrorConsumer(view)))
                }
            }
        } else if (result.length == 28) {
            //扫描sn
            if (dataType < 0 || dataType == 3 || dataType == 1) {
                // Serial codes are accepted only when dataType is negative, 1 or 3, and the serial
                // is stored before any check.
                UserInfo.addDeviceInfo.sn = result
                val prefix = result.substring(0, 9)
                val materials = UserInfo.addDeviceInfo.materials
                when {
                    // checkSn is started first, and the product fields are then filled in the same
                    // call from the product whose materials contain the 9-character prefix.
                    materials.isNullOrEmpty() -> {
                        //本地没有设备类型列表
                        presenter.checkSn(result, false)
                        //在设备类型列表中获取当前扫描设备的配置信息
                        val currentProduct =
                            UserInfo.productList.find { it.materials?.contains(prefix) == true }
                        currentProduct?.let { product ->
                            UserInfo.addDeviceInfo.productId = product.id
                            UserInfo.addDeviceInfo.networkWay = product.networkWay
                            UserInfo.addDeviceInfo.mode = product.model
                            UserInfo.addDeviceInfo.brand = product.brand
                        }
                    }
                    materials.contains(prefix) -> {
                        //本地匹配到设备类型列表
                        presenter.checkSn(result, false)
                    }
                    else -> {
                        //无法识别设备类型列表

                        val intent = Intent(this, DeviceConnectActivity::class.java)
                        intent.putExtra("type", 2)
                        intent.putExtra(
                            "content",
                            getString(R.string.distribution_network_error_1006)
                        )
                        startActivity(intent)
                    }
                }
            } else {
                // A dataType that does not allow serials leads to the unrecognised-device error.
                val intent = Intent(this, DeviceConnectActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("content", getString(R.string.distribution_network_error_1006))
                startActivity(intent)
            }
        }

        else if (result.contains("mac=")) {
            //扫描mac
            if (dataType < 0 || dataType == 4 || dataType == 2 || dataType == 5) {
                // MAC codes are accepted only when dataType is negative, 2, 4 or 5. For example,
                // "x?mac=A1B2C3D4E5F6&y" splits into two parts, and the first 12 characters of the
                // second part, "A1B2C3D4E5F6", are taken. A second "mac=" gives three parts and a
                // QR error.
                val array = result.split("mac=")
                val mac: String

                when (array.size) {
                    1 -> {
                        // Fewer than 12 characters is a QR error, and return stops before the MAC
                        // is stored.
                        if (array[0].length < 12) {
                            val desc = getString(R.string.QRCode_error)
                            openErrorResult(desc)
                            return
                        }
                        mac = array[0].substring(0, 12)
                    }
                    2 -> {
                        if (array[1].length < 12) {
                            val desc = getString(R.string.QRCode_error)
                            openErrorResult(desc)
                            return
                        }
                        mac = array[1].substring(0, 12)
                    }
                    else -> {
                        val desc = getString(R.string.QRCode_error)
                        openErrorResult(desc)
                        return
                    }
                }
                // The MAC is stored before checkDeviceMac so that later callbacks see it.
                UserInfo.addDeviceInfo.mac = mac
                presenter.checkDeviceMac(mac)
            } else {
                val intent = Intent(this, DeviceConnectActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("content", getString(R.string.distribution_network_error_1006))
                startActivity(intent)
            }
        } else {
            val desc = getString(R.string.QRCode_error)
            openErrorResult(desc)
        }
    }

    override fun onInputSn() {
        ViewUtils.navigateTo(this, InputInfoActivity::class.java)
    }

    /**
     * Reports for other MACs are ignored. For the pending device, the topic is unsubscribed first
     * so that no further report is handled. An online device then goes on to the connect check,
     * and an offline one gets an error.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (mac == pendingMac) {
            presenter.unsubscribeTopic("/%1s/%2s/sys", UserInfo.device.type, mac)
            if (online) {
                ViewUtils.navigateTo(this, ConnectCheckActivity::class.java)
            } else {
                val desc = getString(R.string.offline_type)
                openErrorResult(desc)
            }
        }
    }
}
