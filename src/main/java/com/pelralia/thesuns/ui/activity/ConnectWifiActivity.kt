/*
 * Shows the SSID of the connected Wi-Fi network, collects its password and opens
 * DeviceConnectActivity with both as "name" and "password" parameters. A connectivity broadcast
 * receiver from the lazy Kodein container and onRetry share the wifiConnected flag, which gates
 * the next button. The receiver is registered in initView and unregistered in onDestroy. initData
 * reads hasProductId, which initView sets, so initView has to run first. While the screen is
 * started, EventBus delivers download results as toasts and message events as dialogs on the main
 * thread.
 */
package com.pelralia.thesuns.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.ext.util.hideKeyboard
import app.common.ext.startActivity as launchActivity
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.showToast
import app.common.ext.textString
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_connect_wifi.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.HashMap
import kotlin.properties.Delegates

class ConnectWifiActivity : BaseActivity(), View.OnClickListener {

    /**
     * Tracks which transformation the password field has, so each tap on the eye icon flips it.
     */
    private var passwordVisible = false
    private var currentNetworkInfo: NetworkInfo? = null
    private var hasProductId = false
    /**
     * Starts true, so the next button proceeds until the receiver or onRetry reports that Wi-Fi is
     * down.
     */
    private var wifiConnected = true

    /**
     * Default eye drawables, replaced by the themed ones in initData when hasProductId is set.
     */
    private var eyeOpenIcon: Int = R.drawable.password_display
    private var eyeCloseIcon: Int = R.drawable.password_hide
    /**
     * Reading this before the next button assigns it throws, because of Delegates.notNull.
     */
    private var mLocationDialog: RemindTwoButtonDialog by Delegates.notNull()

    /**
     * Both bindings are singletons, so the receiver registered and the one unregistered are the
     * same object.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ConnectivityManager>() with singleton {
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        // 监听网络变化，刷新当前连接的wifi名称
        bind<BroadcastReceiver>() with singleton {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Only the Wi-Fi network is checked; a mobile data connection alone still
                    // counts as not connected.
                    val networkInfo = instance<ConnectivityManager>().getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (networkInfo != null && networkInfo.isConnected) {
                        currentNetTv.text = getCurrentSsid()
                        wifiConnected = true
                    } else {
                        currentNetTv.setText(R.string.not_connect_wifi)
                        wifiConnected = false
                    }
                }
            }
        }
    }
    private val mWifiChangedReceiver: BroadcastReceiver by instance()

    override fun initView() {
        registerReceiver(mWifiChangedReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // A productId of -1 means no themed image info, so the default look is used.
        hasProductId = UserInfo.currentImageInfo.productId != -1
    }

    override fun getLayoutId(): Int = R.layout.activity_connect_wifi

    override fun initData() {
        mTitleTv.setText(R.string.connect_wifi)
        backIv.setOnClickListener(this)
        mPasswordHideIv.setOnClickListener(this)
        nextBtn.setSingleClickListener(this)

        // Themed branch: the colors, icons and button style all come from
        // UserInfo.currentImageInfo.
        if (hasProductId) {
            val imageInfo = UserInfo.currentImageInfo
            val titleColor = resources.getColor(imageInfo.titleInfoColor)
            toolbar.setBackgroundResource(R.color.std_main_bg)
            backIv.setImageResource(imageInfo.backPic)
            mTitleTv.setTextColor(titleColor)
            currentNetTv.setTextColor(titleColor)
            passwordTv.setTextColor(titleColor)
            wifiPic.setImageResource(imageInfo.wifiIcon)
            nextBtn.setTextColor(Color.WHITE)
            nextBtn.setBackgroundResource(imageInfo.btnStyle)
            mPasswordEt.setTextColor(titleColor)
            eyeCloseIcon = imageInfo.eyeClosePic
            eyeOpenIcon = imageInfo.eyeOpenPic
            mPasswordEt.setHintTextColor(titleColor)
            mPasswordEt.setClosePic(imageInfo.closePic)
            // 设置密码显示按钮默认为关闭状态的图片
            mPasswordHideIv.setImageResource(eyeCloseIcon)
        } else {
            //初始化操作
            mPasswordHideIv.setImageResource(eyeCloseIcon)
            mPasswordEt.setClosePic(R.drawable.icon_clear_brown)
        }
        // Applies in both branches.
        toolbar.setBackgroundResource(R.color.std_main_bg)

    }

    override fun onRetry() {
        val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Same check as the receiver, run on demand so the label and flag can be refreshed without
        // waiting for a broadcast.
        currentNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        if (currentNetworkInfo != null && currentNetworkInfo!!.isConnected) {
            currentNetTv.text = getCurrentSsid()
            wifiConnected = true
        } else {
            currentNetTv.setText(R.string.not_connect_wifi)
            wifiConnected = false
        }
    }

    /**
     * Returns the SSID with surrounding quotes removed. For example "\"Home\"" (6 chars) becomes
     * "Home". A value of two chars or fewer, or one without quotes on both ends, is returned
     * unchanged. It returns "" when there is no connection info.
     */
    fun getCurrentSsid(): String {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        if (info == null) {
            return ""
        }
        var ssid = info.ssid
        if (ssid.length > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }

        return ssid
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            //确定录入Wifi信息
            R.id.nextBtn -> {
                // The early returns here skip the hideKeyboard call at the end of onClick.
                if (!wifiConnected) {
                    showToast(R.string.not_connect_wifi)
                    return
                }
                var isOpenLocation = false
                try {
                    // If the setting is missing, the exception is swallowed and isOpenLocation
                    // stays false, so the dialog is shown.
                    isOpenLocation = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }

                if (!isOpenLocation) {
                    // A new dialog is built on each blocked tap. Its yes button opens the system
                    // location settings instead of continuing.
                    mLocationDialog = RemindTwoButtonDialog(this@ConnectWifiActivity, getString(R.string.need_location), "")
                    mLocationDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                        override fun onYesButtonClick() {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    })
                    mLocationDialog.show()
                    return
                }
                val params = HashMap<String, String>()
                // The SSID is read again at tap time rather than from currentNetTv, so the label's
                // placeholder text is never sent.
                params.put("name", getCurrentSsid())
                params.put("password", mPasswordEt.textString())
                launchActivity(DeviceConnectActivity::class.java, params)
            }
            //显示或隐藏wifi密码
            R.id.mPasswordHideIv -> {
                if (passwordVisible) {
                    //隐藏wifi密码
                    passwordVisible = false
                    // PasswordTransformationMethod masks the text; HideReturnsTransformationMethod
                    // below shows it as plain text.
                    mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
                    mPasswordHideIv.setImageResource(eyeCloseIcon)
                } else {
                    //显示wifi密码
                    passwordVisible = true
                    mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mPasswordHideIv.setImageResource(eyeOpenIcon)
                }
            }
        }
        // Runs after every click that does not return early, including back.
        mPasswordEt.hideKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        unregisterReceiver(mWifiChangedReceiver)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each list becomes one toast. For example, successList ["a","b"] gives "a,b" followed by
        // the download_success string.
        if (!event.successList.isEmpty()) {
            val successStr = event.successList.joinToString(",") + getString(R.string.download_success)
            showToast(text = successStr, duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            val errorStr = event.errorList.joinToString(",") + getString(R.string.download_failed)
            showToast(text = errorStr, duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The text comes from buildUpdateMessage and is shown in a one-button RemindDialog.
        val message_info = buildUpdateMessage(event)
        RemindDialog(this, message_info).show()
    }

    override fun onStart() {
        super.onStart()
        // Events are delivered only between onStart and onStop; anything posted while the screen
        // is stopped is not received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
