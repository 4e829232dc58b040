/*
 * Scans QR codes from the camera or from an album image, and routes each result by its content.
 * "Devices" codes give a serial that AddDevicePresenter5 checks. "share" codes are checked for age
 * and compared against devices already configured. The presenter is attached in initView and
 * detached in onDestroy, and its callbacks (onCheckSn, showError) either store the checked device
 * in UserInfo and open the next setup screen, or report the error. Scan failures open
 * ConnectResultActivity for a result, and an OK return restarts spotting. The camera runs only
 * between onResume and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Vibrator
import android.view.View

import androidx.fragment.app.Fragment

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import app.view.CheckSnView
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.AddDevicePresenter5
import app.device.util.ErrorToastHelper
import com.luck.picture.lib.PictureCustomCameraActivity
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureSelectionConfig

import java.lang.ref.WeakReference

import app.view.util.ViewUtils
import cn.bingoogolapple.qrcode.core.ProcessDataTask
import app.device.util.ClickGuard
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.activity_scan_qrcode.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/** 扫描二维码界面 */
class ScanQRCodeActivity : BaseActivity(), QRCodeView.Delegate, View.OnClickListener, CheckSnView {

    /**
     * Kodein.lazy defers the binding until the first lookup, so the presenter is built only after
     * the activity exists; provider creates a new AddDevicePresenter5 on every lookup.
     */
    override val kodein: Kodein = Kodein.lazy(){
        bind<AddDevicePresenter5>() with provider { AddDevicePresenter5(this@ScanQRCodeActivity) }
    }

    /**
     * Resolved from the kodein container above; it is attached in initView and detached in
     * onDestroy, so scan callbacks may only use it between those two calls.
     */
    private val mPresenter: AddDevicePresenter5 by instance()
    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qrcode
    }


    /**
     * Expected device model from the "type" extra, or empty when the extra is absent. A non-empty
     * value makes "share" codes fail, and in onCheckSn it must equal the model the check returns.
     */
    private var type:String = ""
    /**
     * Serial from the last "Devices" code, kept here so onCheckSn can store it once the presenter
     * answers.
     */
    private var deviceSn = ""
    // 请求码
    private val requestCode = 1
    /**
     * The presenter is attached before the delegate is set, so a scan that reaches checkSn always
     * finds a view attached.
     */
    override fun initView() {
        mPresenter.attachView(this)

        scanView.setDelegate(this)
        intent?.let{
            type = it.getStringExtra("type") ?: ""

        }
    }
    /**
     * Branch order matters: a result containing both "share" and "Devices" takes the share path,
     * and a result with neither is a QR code error.
     */
    override fun onScanQRCodeSuccess(result: String?) {

        if(result.isNullOrEmpty()){
            showErrorMessage(getString(R.string.scan_failed))
        }else{
            (getSystemService(Activity.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
            if(result.contains("share")){
                if(type.isEmpty()){
                    // Expected layout is share-<serials>-<millis>, for example
                    // "share-A#B-<millis>", which splits into the tag, the "#"-joined serial list
                    // and the creation time in milliseconds.
                    val list = result.split("-")
                    // Codes that do not split into exactly three parts, or whose third part is
                    // not a number, are reported as a QR code error.
                    if(list.size == 3){
                        val scanTime = list[2].toLongOrNull()
                        if(scanTime == null){
                            showErrorMessage(getString(R.string.QRCode_error))
                            return
                        }
                        //当前时间减去二维码中的时间
                        val minusTime = System.currentTimeMillis() - scanTime
                        //超过五分钟二维码则属无效
                        if(minusTime > 5*60*1000){
                            // The limit is 5*60*1000 = 300000 ms, so a code made 300001 ms ago is
                            // rejected. A timestamp later than the device clock gives a negative
                            // difference and passes.
                            showErrorMessage(getString(R.string.qr_code_timeout))
                            return
                        }
                        // Second part holds the shared serials joined by "#".
                        val snList = list[1]
                        //得到配置的设备
                        val configDevice = UserInfo.deviceMap
                        // Collects the serial of every configured device, adding an empty string
                        // where a device has no serial.
                        val snListStr = with(mutableListOf<String>()){
                            configDevice.forEach {
                                val sn = it.value.realDevice.deviceSN ?: ""
                                add(sn)
                            }
                            this
                        }

                        //寻找列表中没有配置过的新设备
                        val noAddSnList = snList.split("#").asSequence().filter { !snListStr.contains(it) }.toList().joinToString("#")
                        // Example: snList "A#B#C" with A and C configured leaves "B". When every
                        // shared serial is already configured, the joined result is empty and the
                        // device_exist toast is shown.
                        if(noAddSnList.isEmpty()){
                            //设备已全部添加
                            ViewUtils.showToast(this,R.string.device_exist)
                        }
                    }else{
                        showErrorMessage(getString(R.string.QRCode_error))
                    }
                }else{
                    showErrorMessage(getString(R.string.scan_failed))
                }

            }else if(result.contains("Devices")){
                // A "Devices" code without a "-" is reported as a QR code error.
                val list = result.split("-")
                if(list.size < 2){
                    showErrorMessage(getString(R.string.QRCode_error))
                }else{
                    // Takes the text between the first and second "-": "Devices-XYZ-1" gives
                    // "XYZ", and later parts are ignored. The check's answer arrives in onCheckSn
                    // or showError.
                    deviceSn = list[1]
                    mPresenter.checkSn(deviceSn, false)
                }
            }else{
                showErrorMessage(getString(R.string.QRCode_error))
            }
        }

    }

    /**
     * inputBtn gets a debounced listener. backIv and rightTv go straight to onClick, where the
     * album path has its own ClickGuard check.
     */
    override fun initData() {
        backIv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        ViewUtils.setDebouncedClickListener(inputBtn, this)
    }
    /**
     * Opens ConnectResultActivity with type "3" and the message, expecting a result under
     * requestCode 1. An OK return lands in onActivityResult, which calls startSpot to resume
     * detection.
     */
    private fun showErrorMessage(message: String){
        val bundle = Bundle()
        bundle.putString("type",3.toString())
        bundle.putString("error_msg",message)
        val intent = Intent(this,ConnectResultActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent,requestCode)
    }
    /**
     * Camera failures use the same result screen, so an OK return also tries spotting again.
     */
    override fun onScanQRCodeOpenCameraError() {
        showErrorMessage(getString(R.string.scan_failed))
    }
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    private val selectionMode = 1
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backIv->{
                finish()
            }
            R.id.inputBtn->{
                ViewUtils.startActivity(this, InputSNActivity::class.java)
            }
            R.id.rightTv->{
                // 配置相册选择参数后打开相册
                val activityReference = WeakReference<Activity>(this)
                // This reference holds no fragment, so get() below returns null and the picker is
                // started from the activity.
                val fragmentReference = WeakReference<Fragment>(null)
                val config = PictureSelectionConfig.getCleanInstance()
                config.chooseMode = selectionMode
                config.imageSpanCount = 4
                config.selectionMode = 1
                config.enablePreview = true
                config.enPreviewVideo = false
                config.enablePreviewAudio = false
                config.isCamera = false
                config.zoomAnim = true
                config.enableCrop = false
                config.isCompress = false
                config.synOrAsy = false
                // overrideWidth = 160: field absent in PictureSelector v2.7.3-rc10
                // overrideHeight = 160: field absent in PictureSelector v2.7.3-rc10
                config.hideBottomControls = true
                config.isGif = false
                config.freeStyleCropEnabled = false
                config.circleDimmedLayer = true
                config.showCropFrame = false
                config.showCropGrid = false
                config.openClickSound = false
                config.minimumCompressSize = 100
                config.rotateEnabled = false
                config.scaleEnabled = true
                // 防止重复点击
                if(ClickGuard.guard()){
                    val activity = activityReference.get()
                    if(activity != null){
                        // Chooses the picker activity from the config flags. Whichever is chosen,
                        // its result comes back to onActivityResult under
                        // PictureConfig.CHOOSE_REQUEST.
                        val intent = if(config.camera && config.isUseCustomCamera){
                            Intent(activity, PictureCustomCameraActivity::class.java)
                        }else{
                            Intent(activity, when {
                                config.camera -> PictureSelectorCameraEmptyActivity::class.java
                                config.isWeChatStyle -> PictureSelectorWeChatStyleActivity::class.java
                                else -> PictureSelectorActivity::class.java
                            })
                        }
                        config.isCallbackMode = false
                        val fragment = fragmentReference.get()
                        if(fragment != null){
                            fragment.startActivityForResult(intent, PictureConfig.CHOOSE_REQUEST)
                        }else{
                            activity.startActivityForResult(intent, PictureConfig.CHOOSE_REQUEST)
                        }
                        // Enters with the configured window animation and uses a fade-in for the
                        // outgoing screen.
                        activity.overridePendingTransition(PictureSelectionConfig.windowAnimationStyle.activityEnterAnimation, com.luck.picture.lib.R.anim.picture_anim_fade_in)
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. The request code tells the two sources apart: CHOOSE_REQUEST
     * comes from the album picker, and requestCode 1 comes from the error screen opened by
     * showErrorMessage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 结果回调
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == PictureConfig.CHOOSE_REQUEST){
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                if(selectList.isNotEmpty()){
                    // Only the first selected image is decoded, even if the picker returns more.
                    val media = selectList[0]
                    // Decodes the image file on the AsyncTask thread pool instead of the main
                    // thread. The task is also stored on scanView as mProcessDataTask.
                    val task = ProcessDataTask(media.path,scanView)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    scanView.mProcessDataTask = task
                }
            }else if(requestCode == this.requestCode){
                scanView.startSpot()
            }
        }
    }
    /**
     * scanView is released before the presenter is detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanView.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Both calls run on every resume, so detection restarts whenever the screen returns after
     * onStop has stopped the camera.
     */
    override fun onResume() {
        super.onResume()
        scanView.startCamera()
        scanView.startSpotAndShowRect()
    }
    override fun onStop() {
        super.onStop()
        scanView.stopCamera()
    }

    /**
     * The presenter's loading signal is shown through showEmpty and paired with hideLoading.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showCheckSn(result: CheckSnBean, mac: String) {
        TODO("not implemented")
    }

    override fun onToggle(mac: String, toToggle: Boolean) {
        TODO("not implemented")
    }

    override fun showDataList(result: DataListBean) {

    }

    /**
     * Stores the scanned serial with the returned mac and model in UserInfo.addDeviceInfo before
     * choosing the next screen. Supported models also fill UserInfo.device and go to
     * ConnectCheckActivity; other models go to DistributionExplainActivity. In both cases, a
     * non-empty type that differs from the returned model opens DeviceConnectActivity with an
     * error instead.
     */
    override fun onCheckSn(checkSnBean: CheckSnBean) {
        UserInfo.addDeviceInfo.sn = deviceSn
        UserInfo.addDeviceInfo.mac = checkSnBean.mac
        UserInfo.addDeviceInfo.type = checkSnBean.deviceModel

       if(ViewUtils.isSupportedModel(checkSnBean.deviceModel)){//是可连接的机器
           UserInfo.device.type = checkSnBean.deviceModel
           UserInfo.device.mac = checkSnBean.mac
           if(type.isNotEmpty()){
               if(type != checkSnBean.deviceModel){
                   //报错
                   val it = Intent(this, DeviceConnectActivity::class.java)
                   it.putExtra("type",2)
                   // Both operands are fixed literals that differ, so the message is always
                   // distribution_network_error_1002.
                   val errorMessage = if("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002
                   it.putExtra("content",getString(errorMessage))
                   startActivity(it)
               }else{
                   ViewUtils.startActivity(this, ConnectCheckActivity::class.java)
               }
           }else{
               ViewUtils.startActivity(this, ConnectCheckActivity::class.java)
           }
       }else{//不是可连接的机器
           if(type.isNotEmpty()){
               if(type != checkSnBean.deviceModel){
                   //报错
                   val it = Intent(this, DeviceConnectActivity::class.java)
                   it.putExtra("type",2)
                   val errorMessage = if("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002
                   it.putExtra("content",getString(errorMessage))
                   startActivity(it)
               }else{
                   ViewUtils.startActivity(this, DistributionExplainActivity::class.java)
               }
           }else{
               ViewUtils.startActivity(this, DistributionExplainActivity::class.java)
           }
       }
    }

    override fun onRetry() {
    }
    /**
     * msg acts as a code. "1" opens DeviceConnectActivity with a message picked by errorCode. "2"
     * shows a toast and closes this screen. Any other value only shows a toast. Negative codes are
     * treated as network errors: for example ("1", 108) shows distribution_network_error_1004,
     * ("2", -1) shows net_error and then finishes, and ("0", 5) goes to ErrorToastHelper.
     */
    override fun showError(msg: String, errorCode: Int) {
        if(msg == "1"){
            val it = Intent(this, DeviceConnectActivity::class.java)
            it.putExtra("type",2)
            val errorMessage = when(errorCode){
                // Same fixed comparison as in onCheckSn, so code 107 always maps to
                // distribution_network_error_1002. Unlisted codes fall back to
                // distribution_network_error.
                107->{if("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002}
                108->R.string.distribution_network_error_1004
                133->R.string.distribution_network_error_1009
                1006->R.string.distribution_network_error_1006
                1002->R.string.distribution_network_error_1005
                1003->R.string.distribution_network_error_1003
                1004->R.string.distribution_network_error_1007
                else->R.string.distribution_network_error
            }
            it.putExtra("content",getString(errorMessage))
            startActivity(it)
        }else if(msg == "2"){
            if(errorCode < 0){
                ViewUtils.showToast(this,R.string.net_error)
            }else{
                ViewUtils.showToast(this,R.string.add_error_msg)
            }
            finish()
        }else{
            if(errorCode < 0){
                ViewUtils.showToast(this,R.string.net_error)
            }else{
                ErrorToastHelper.instance.showErrorMessage(this,errorCode)
            }
        }
    }

}
