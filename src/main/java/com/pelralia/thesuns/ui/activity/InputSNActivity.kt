/*
 * Lets the user type a device serial number or MAC address and has the presenter check it before
 * the add-device flow goes on. The launching intent's "type" extra picks the mode: 0 means MAC
 * input, and any other value means serial input. Next sends the text to the presenter, and its
 * callbacks (onCheckSn, showCheckSn, showError) either write the result into the shared UserInfo
 * records and open the next screen, or open DeviceConnectActivity with a failure message. For
 * models that are not scan-MAC models, location permission is requested and location services are
 * checked before ConnectWifiActivity opens. EventBus message and download events are received
 * while the activity is registered, from onStart to onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util.ext.isScanMacModel
import app.common.ext.startActivity as openActivity
import app.common.ext.singleClick
import app.common.ext.textString
import app.common.ext.showToast as toast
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
import kotlinx.android.synthetic.main.activity_input_sn.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions

class InputSNActivity : BaseActivity(), CheckSnView, View.OnClickListener {

    /**
     * The bindings are lazy singletons, so each object is created once per activity on first use,
     * and the presenter and dialog hold this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<TextWatcher>() with singleton {
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                /**
                 * Runs on every edit, so Next stays enabled exactly while the field holds text and
                 * turns off again when it is cleared.
                 */
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    nextTv.isEnabled = snEt.textString.isNotEmpty()
                }
            }
        }
        bind<AddDevicePresenter5>() with singleton { AddDevicePresenter5(this@InputSNActivity) }
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@InputSNActivity, getString(R.string.need_location), "") }
    }

    private val listener: TextWatcher by instance()
    private val mPresenter: AddDevicePresenter5 by instance()
    private val mDialog: RemindTwoButtonDialog by instance()
    /**
     * Text taken when Next is pressed; onCheckSn later copies it into UserInfo.addDeviceInfo.sn.
     */
    private var sn: String = ""
    /**
     * Stays -1 until initView reads the extra; 0 selects MAC mode and any other value selects
     * serial mode.
     */
    private var type = -1

    override fun getLayoutId() = R.layout.activity_input_sn

    override fun initView() {
        // The presenter is attached before any check can run and is detached in onDestroy.
        mPresenter.attachView(this)
        intent?.let {
            type = it.getIntExtra("type", -1)
        }
        if (type == 0) {
            snTv.setText(R.string.mac_msg)
            snEt.setHint(R.string.mac_hint)
        } else {
            snTv.setText(R.string.sn_msg)
            snEt.setHint(R.string.sn_hint)
        }
    }

    override fun initData() {
        snEt.addTextChangedListener(listener)
        mTitleTv.setText(R.string.manual_input)
        backIv.setOnClickListener(this)
        nextTv.singleClick(this)
    }

    /**
     * Used for local failures, such as a wrong MAC length or a model mismatch; extra type 2 with
     * the given text as content.
     */
    fun openDeviceConnect(msg: String) {
        val intent = Intent(this@InputSNActivity, DeviceConnectActivity::class.java)
        intent.putExtra("type", 2)//配网失败
        intent.putExtra("content", msg)
        startActivity(intent)
    }

    // Continues to Wi-Fi setup when location is on, otherwise asks to open the location settings
    fun checkLocationEnabled() {
        // Stays 0 when the setting cannot be read, and 0 equals LOCATION_MODE_OFF, so a missing
        // setting is treated as location off and the dialog is shown.
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        val enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF
        if (enabled) openActivity(ConnectWifiActivity::class.java) else {
            // The dialog is a singleton, so its listener is set again on each call; only the yes
            // button opens the system location settings.
            mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                }
            })
            mDialog.show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Continues only for request code 0, the code used in onCheckSn, and only when both coarse
        // and fine location are among the granted permissions; if just one is granted, nothing
        // happens.
        if ((requestCode == 0)
                && perms.isNotEmpty() && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkLocationEnabled()
        }
    }

    override fun showDataList(result: DataListBean) {
    }

    override fun showError(message: String, code: Int) {
        // Negative codes count as network failures and show a toast; other codes open the failure
        // screen with a mapped message, e.g. 108 gives distribution_network_error_1004 and an
        // unmapped code such as 500 gives the generic distribution_network_error.
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            var intent = Intent(this@InputSNActivity, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)//配网失败
            var errorMsg: Int
            when (code) {
                1003 -> errorMsg = R.string.distribution_network_error_1003
                108 -> errorMsg = R.string.distribution_network_error_1004
                133 -> errorMsg = R.string.distribution_network_error_1009
                1002 -> errorMsg = R.string.distribution_network_error_1005
                1006 -> errorMsg = R.string.distribution_network_error_1006
                1004 -> errorMsg = R.string.distribution_network_error_1007
                107 -> errorMsg = if ("84713B40FD8F" == "KAMCP101") {
                    R.string.distribution_network_error_1001
                } else {
                    R.string.distribution_network_error_1002
                }
                else -> errorMsg = R.string.distribution_network_error
            }
            intent.putExtra("content", getString(errorMsg))
            startActivity(intent)
        }
    }

    override fun onCheckSn(snBean: CheckSnBean) {
        // The serial number and MAC are stored before the model check, so they remain in UserInfo
        // even when the check fails.
        UserInfo.addDeviceInfo.sn = sn
        UserInfo.addDeviceInfo.mac = snBean.mac
        // The reported model must match the type already held in UserInfo.addDeviceInfo; on a
        // mismatch the flow stops at the failure screen without asking for permissions.
        if (snBean.deviceModel != UserInfo.addDeviceInfo.type) {
            var msg = getString(R.string.type_error_msg)
            openDeviceConnect(msg)
            return
        }
        UserInfo.addDeviceInfo.type = snBean.deviceModel
        // Scan-MAC models go to ScanMacActivity and skip the permission and location checks.
        if (snBean.deviceModel.isScanMacModel()) {
            UserInfo.device.type = snBean.deviceModel
            UserInfo.device.mac = snBean.mac
            openActivity(ScanMacActivity::class.java)
        } else {
            // Runtime permissions exist from API 23; the grant result comes back through
            // onPermissionsGranted with request code 0, while older versions go straight to the
            // location check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //权限
                EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                checkLocationEnabled()
            }
        }
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showCheckSn(result: CheckSnBean, mac: String) {
        // Copies the checked model, device type and serial number into UserInfo before
        // ConnectCheckActivity opens.
        UserInfo.device.type = result.deviceModel
        UserInfo.device.deviceType = result.deviceType
        UserInfo.device.mac = sn
        UserInfo.addDeviceInfo.sn = result.sn
        openActivity(ConnectCheckActivity::class.java)
    }

    override fun onRetry() {
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    companion object {
        @JvmField
        var initialFlag = 1
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps these calls paired, because
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the dialog can be shown whatever
     * thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialog2 = RemindDialog(this, buildUpdateMessage(event))
        dialog2.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each list is joined with commas before the suffix, e.g. ["a","b"] gives "a,b" followed
        // by the download_success text; one event can show both toasts.
        if (result.successList.isNotEmpty()) {
            toast(msg = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            toast(msg = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.nextTv -> {
                // The entered text is saved so that onCheckSn can store it after the server check.
                sn = snEt.textString
                if (type == 0) {
                    // a MAC address has 12 characters
                    if (sn.length != 12) {
                        val msg = getString(R.string.distribution_network_error_1005)
                        openDeviceConnect(msg)
                    } else {
                        // In MAC mode a 12-character entry is sent to checkDeviceMac, and any
                        // other length opens the failure screen with the 1005 message.
                        mPresenter.checkDeviceMac(sn)
                    }

                } else {
                    // Serial mode has no local check; the text goes to the presenter as it is,
                    // with the flag set to false.
                    mPresenter.checkSn(snEt.textString, false)
                }
            }

            R.id.backIv -> {
                finish()
            }
        }
    }

    override fun onToggle(mac: String, channels: Boolean) {
        TODO("not implemented")
    }

}
