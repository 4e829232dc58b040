/*
 * Lets the user type a device serial or MAC by hand and sends it into the device-pairing flow. The
 * view, presenter and confirm dialog come from Kodein. The Next button routes input by its length:
 * 14 characters starts the location-permission and serial-check path, 12 characters checks a MAC,
 * and any other length opens the error screen. The presenter reports back through the CheckSnView
 * callbacks, which write to the shared UserInfo state or open the error screen. EventBus
 * subscriptions are live only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.CheckSnView
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.AddDevicePresenter5

import app.common.ext.showToast
import app.common.ext.singleClick
import app.common.ext.textString
import app.common.ext.startActivity as toActivity
import app.support.permission.util.PermissionUtils.requestPermissions as askPermissions

import kotlinx.android.synthetic.main.activity_input_sn.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class InputInfoActivity: BaseActivity(), CheckSnView, View.OnClickListener {
    /**
     * The provider bindings create a new object each time one is retrieved, so this activity gets
     * its own watcher, presenter and dialog rather than shared ones.
     */
    override val kodein = Kodein.lazy {
        bind<TextWatcher>() with provider { object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The Next button is enabled only while the field holds at least one character,
                // and this is rechecked on every edit.
                nextTv.isEnabled = snEt.textString().isNotEmpty()
            }

        } }
        bind<AddDevicePresenter5>() with provider { AddDevicePresenter5(this@InputInfoActivity) }
        bind<RemindTwoButtonDialog>() with provider { RemindTwoButtonDialog(this@InputInfoActivity,getString(R.string.need_location),"") }

    }

    private val listener: TextWatcher by instance<TextWatcher>()
    val mPresenter: AddDevicePresenter5 by instance<AddDevicePresenter5>()
    private val mDialog: RemindTwoButtonDialog by instance<RemindTwoButtonDialog>()

    private var sn = ""

    override fun getLayoutId(): Int = R.layout.activity_input_sn

    override fun initData() {

    }

    override fun initView() {
        // The view must be attached before any click can call the presenter; onDestroy detaches
        // it.
        mPresenter.attachView(this)
        snEt.addTextChangedListener(listener)
        mTitleTv.setText(R.string.manual_input)
        backIv.setOnClickListener(this)
        nextTv.singleClick(this)
    }

    override fun onToggle(mac: String, onOff: Boolean) {
        TODO("not implemented")
    }

    //检查是否开启位置，如果没有开启，提示开启
    fun checkLocationAndConnect() {
        // If LOCATION_MODE cannot be read, this stays false and the user is asked to turn location
        // on.
        var hasPermission = false
        try {
            hasPermission = Settings.Secure.getInt(this.getContentResolver(),
                Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        if (hasPermission) {
            toActivity(ConnectWifiActivity::class.java)
        } else{
            mDialog.setOnDialogButtonClickListener(object: RemindTwoButtonDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    // This only opens the system settings screen; location is not checked again
                    // when the user comes back.
                    this@InputInfoActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
            mDialog.show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // This matches request code 0 from onClick, and it continues only when both location
        // permissions are granted.
        if (requestCode == 0 && perms.isNotEmpty() && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
            perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocationAndConnect()
        }
    }
    override fun showEmpty() {
        // The shared loading dialog is shown here and dismissed in hideLoading.
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        // msg chooses the outcome: "2" maps errorCode to a pairing-error text, "1" is ignored, and
        // any other msg opens the error screen only when errorCode is negative.
        when(msg){
            "2" -> {
                val intent = Intent(this,DeviceConnectActivity ::class.java)
                intent.putExtra("type",2)
                val deviceType = "84713B40FD8F"
                // For example, errorCode 1002 shows distribution_network_error_1005, and a code
                // not listed, such as 500, shows the generic distribution_network_error.
                val content = when(errorCode){
                    133 -> R.string.distribution_network_error_1009
                    1002 -> R.string.distribution_network_error_1005
                    1003 -> R.string.distribution_network_error_1003
                    1004 -> R.string.distribution_network_error_1007
                    1006 -> R.string.distribution_network_error_1006
                    107 ->{
                        if(deviceType=="KAMCP101")  R.string.distribution_network_error_1001
                        else R.string.distribution_network_error_1002
                    }
                    108 -> R.string.distribution_network_error_1004
                    else -> R.string.distribution_network_error

                }
                intent.putExtra("content",getString(content))
                startActivity(intent)
            }
            "1" -> {
                return
            }
            else ->{
                // Zero or positive codes under an unknown msg are ignored here.
                if(errorCode<0){
                    val intent = Intent(this,DeviceConnectActivity ::class.java)
                    intent.putExtra("type",2)
                    intent.putExtra("content",getString(R.string.distribution_network_error_1003))
                    startActivity(intent)
                }
            }
        }
    }

    override fun showCheckSn(result: CheckSnBean, mac: String) {
        // The checked result is written into the shared UserInfo, which later screens read. The
        // mac field takes the serial the user typed.
        UserInfo.device.type = result.key
        UserInfo.device.deviceType = result.deviceType
        UserInfo.device.mac = sn
        UserInfo.addDeviceInfo.sn = result.sn
        toActivity(ConnectCheckActivity::class.java)
    }


    override fun onRetry() {
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.nextTv -> {
                // Input is uppercased before its length is tested, so "ab12" becomes "AB12".
                sn = snEt.textString().toUpperCase()
                when(sn.length){
                    14 -> {
                        // Below API 23, location permission is granted at install time, so the
                        // flow goes straight to the location-mode check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val perms = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                            // The request returns at once, so the serial is stored and checked
                            // below without waiting for the permission result.
                            askPermissions(this, getString(R.string.permission_msg), 0, *perms)
                        }else{
                            checkLocationAndConnect()
                        }
                        // For a 14-character serial such as "ABCDEFGHIJKLMN", the product lookup
                        // below matches on the prefix "ABCDEFGHI". If no product matches, the
                        // pairing fields keep their earlier values.
                        UserInfo.addDeviceInfo.sn = sn
                        mPresenter.checkSn(sn,false)
                        // As on the scanner, the product whose materials hold the serial's prefix
                        // gives the network way, model and brand that the pairing screens read.
                        UserInfo.productList.find { it.materials?.contains(sn.substring(0, 9)) == true }?.let { product ->
                            UserInfo.addDeviceInfo.networkWay = product.networkWay
                            UserInfo.addDeviceInfo.mode = product.model
                            UserInfo.addDeviceInfo.brand = product.brand
                        }
                    }
                    // A 12-character input is treated as a MAC and checked by a different
                    // presenter call.
                    12 -> mPresenter.checkDeviceMac(sn)
                    else ->{
                        // Any other length, for example 10 characters, opens the error screen with
                        // the distribution_network_error_1006 text.
                        val intent = Intent(this, DeviceConnectActivity::class.java)
                        intent.putExtra("type",2)
                        intent.putExtra("content",getString(R.string.distribution_network_error_1006))
                        startActivity(intent)
                    }
                }

            }
            R.id.backIv -> finish()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    /**
     * MAIN delivery keeps the toasts on the UI thread. A success list ["A","B"] shows "A,B"
     * followed by the download_success text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult ){
        if(event.successList.isNotEmpty()){
            showToast(msg = "${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = Toast.LENGTH_LONG)
        }
        // Successes and failures each get their own toast, so one event can show two.
        if(event.errorList.isNotEmpty()){
            showToast(msg = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = Toast.LENGTH_LONG)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event builds and shows a new dialog, so several events can stack several dialogs.
        RemindDialog(this@InputInfoActivity, buildUpdateMessage(event)).show()
    }
    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are delivered only while
        // the screen is visible.
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCheckSn(snBean: CheckSnBean) {
    }

    override fun showDataList(result: DataListBean) {
    }
}
