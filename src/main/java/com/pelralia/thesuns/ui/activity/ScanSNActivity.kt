/*
 * Reads a device serial on top of BaseScanQRCodeActivity. It sets the title and description, hides
 * the album button, and sends the serial cut from each scan result to the inherited presenter. The
 * answer arrives in onCheckSn, which requires the model to match UserInfo.addDeviceInfo.type,
 * saves the serial and mac, and opens the next setup screen. Errors map errorCode to a message and
 * hand it to openDeviceConnect.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.view.util.ViewUtils

class ScanSNActivity : BaseScanQRCodeActivity(){
    /**
     * Serial cut from the last accepted scan, kept so onCheckSn can store it.
     */
    private var sn = ""
    override fun initView() {
        super.initView()
        showTitle(getString(R.string.scan_qr_code))
        showDescription(getString(R.string.scan_sn_msg))
        showAlbumButton(false)
    }

    override fun onInputSn() {
       ViewUtils.startActivityWithExtra(this, InputSNActivity::class.java, "type",   InputSNActivity.initialFlag)
    }
    override fun onScanResult(result: String) {
       // Only 28-character results are accepted, and the serial is the last 14 characters (indices
       // 14 to 27). Any other length goes straight to the error screen without calling the
       // presenter.
       if(result.length != 28){
           openDeviceConnect(getString(R.string.distribution_network_error))
       }else{
           //获取sn
           sn = result.substring(14)
           //开始校验
           presenter.checkSn(sn, false)
       }
    }
    /**
     * Supported models also store type and mac in UserInfo.device and go to ScanMacActivity. Other
     * models go to ConnectWifiActivity.
     */
    override fun onCheckSn(snBean: CheckSnBean) {
        if(snBean.deviceModel != UserInfo.addDeviceInfo.type){
            openDeviceConnect(getString(R.string.type_error_msg))
            return
        }
        //刷新SN存储
        UserInfo.addDeviceInfo.sn = sn
        UserInfo.addDeviceInfo.mac = snBean.mac
        if(!ViewUtils.isSupportedModel(snBean.deviceModel)){
            //开始网络匹配
            ViewUtils.startActivity(this,ConnectWifiActivity::class.java)
        }else{
            UserInfo.device.type = snBean.deviceModel
            UserInfo.device.mac = snBean.mac
            ViewUtils.startActivity(this, ScanMacActivity::class.java)
        }
    }

    override fun onToggle(mac: String, toToggle: Boolean) {
        TODO("not implemented")
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
    override fun showError(msg: String, errorCode: Int) {
        // Uses the same errorCode table as ScanQRCodeActivity. Here msg is ignored, so every error
        // opens the connect screen.
        val tipId = when(errorCode){
            107->{if("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002}
            108->R.string.distribution_network_error_1004
            133->R.string.distribution_network_error_1009
            1006->R.string.distribution_network_error_1006
            1002->R.string.distribution_network_error_1005
            1003->R.string.distribution_network_error_1003
            1004->R.string.distribution_network_error_1007
            else->R.string.distribution_network_error
        }
        openDeviceConnect(getString(tipId))
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showCheckSn(result: CheckSnBean, mac: String) {

    }

    override fun showDataList(result: DataListBean) {

    }
}
