/*
 * Shows a product help page in a WebView and, when the user taps next, sends them into the
 * matching device-add step based on the fields of UserInfo.addDeviceInfo (addType, networkWay,
 * isBlu). The Kodein container supplies the presenter, a ConnectivityManager and a receiver that
 * keeps isWifiConnected current. The page URL is read from a Preference; when it is empty, or
 * addType is 3, the presenter loads a course and the result comes back through showCourse.
 * initView attaches the presenter and registers the receiver, and onDestroy detaches and
 * unregisters them, so the two must stay paired.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.webkit.CookieManager
import android.webkit.WebSettings
import app.view.util.ViewUtils.log as bindView
import app.common.ext.singleClick as setOnAntiShakeListener
import app.common.ext.showToast as showError
import app.view.util.ViewUtils.startActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import app.cook.presenter.ProductHelpPresenter
import app.view.cook.CourseView
import app.ui.listener.ProductHelpWebChromeClient
import app.device.util.Preference
import kotlinx.android.synthetic.main.activity_product_help.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions
import kotlin.properties.Delegates

/**
@explain： 产品帮助界面

 */
class ProductHelpActivity : BaseActivity(), CourseView {

    /**
     * Container local to this activity; singleton bindings give one object per container, so the
     * receiver that is registered and the one later unregistered are the same instance.
     */
    override val kodein: Kodein = Kodein {
        bind<ProductHelpPresenter>() with singleton { ProductHelpPresenter() }
        bind<ConnectivityManager>() with singleton { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
        // Tracks whether Wi-Fi is connected whenever connectivity changes
        bind<BroadcastReceiver>() with singleton {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // The intent's content is not used; each connectivity change re-queries the
                    // Wi-Fi NetworkInfo, and a null result counts as not connected.
                    val networkInfo = instance<ConnectivityManager>().getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    isWifiConnected = networkInfo != null && networkInfo.isConnected
                }
            }
        }
    }

    /**
     * Resolved lazily from the container above on first use, which happens in initView's
     * attachView call.
     */
    private val mPresenter: ProductHelpPresenter by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_product_help
    }

    /**
     * Bluetooth prompt shared by every branch of the next button that needs Bluetooth switched on.
     */
    private lateinit var mDialog: RemindTwoButtonDialog

    private val mWifiChangedReceiver: BroadcastReceiver by instance()
    /**
     * Delegates.notNull throws if this is read before initView assigns it.
     */
    private var mLocationDialog: RemindTwoButtonDialog by Delegates.notNull()
    private lateinit var mPermissionDialog: PermissionDialog  //权限弹出dialog
    /**
     * Starts as true, so the Wi-Fi check on the next button passes until a broadcast or onRetry
     * sets it false.
     */
    private var isWifiConnected: Boolean = true
    /**
     * Written only by onRetry, as a side effect of its Wi-Fi check.
     */
    private var wifiNetworkInfo: NetworkInfo? = null

    override fun initView() {
        //让设备清零需要打开蓝牙
        mDialog = RemindTwoButtonDialog(this, getString(R.string.open_blu_msg), "")
        mDialog.setCancel(getString(R.string.no))
        mDialog.setSure(getString(R.string.yes))
        // addType 3 gets the reset_wifi title, and further down it also forces course type "6" in
        // place of the cached URL.
        if (UserInfo.addDeviceInfo.addType == 3) {
            mTitleTv.setText(R.string.reset_wifi)
        } else {
            mTitleTv.setText(R.string.add_device)
        }
        mLocationDialog = RemindTwoButtonDialog(this@ProductHelpActivity, getString(R.string.need_location), "")
        mPresenter.attachView(this)
        val settings = productWebView.settings
        settings.builtInZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.javaScriptEnabled = true
        productWebView.isVerticalScrollBarEnabled = false
        productWebView.isHorizontalScrollBarEnabled = false
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkImage = false //解决图片不显示
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.setAppCacheEnabled(true)
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(productWebView, true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        // The path is built from the app's files directory and is used both as the database path
        // and as the app cache path.
        val dir = filesDir.absolutePath + "thesuns"
        settings.databasePath = dir
        settings.setAppCachePath(dir)
        settings.setAppCacheEnabled(true)
        productWebView.webChromeClient = ProductHelpWebChromeClient(this)
        // Answering yes opens the system Bluetooth settings; the cancel listener below instead
        // opens AddDeviceActivity.
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
        })
        mDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                startActivity(this@ProductHelpActivity, AddDeviceActivity::class.java)
            }
        })

        backIv.setOnAntiShakeListener { finish() }
        // The when checks its branches in order and runs only the first that matches: the Wi-Fi
        // check (skipped when networkWay is 5), then the location check, then routing by addType.
        // For example, with networkWay 5, location on and addType 2, control falls through to the
        // addType branch and ConnectWifiActivity opens.
        nextBt.setOnAntiShakeListener {
            when {
                UserInfo.addDeviceInfo.networkWay != 5 && !isWifiConnected -> showError(R.string.not_connect_wifi)
                !isGPSOpen() -> {
                    mLocationDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                        override fun onYesButtonClick() {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    })
                    mLocationDialog.show()
                }
                UserInfo.addDeviceInfo.addType == 2 || UserInfo.addDeviceInfo.addType == 3 -> {
                    // networkWay 3 or 4 needs Bluetooth on before going on, otherwise the
                    // Bluetooth dialog is shown; any other networkWay goes straight to
                    // ConnectWifiActivity.
                    if (UserInfo.addDeviceInfo.networkWay != 3 && UserInfo.addDeviceInfo.networkWay != 4) {
                        startActivity(this@ProductHelpActivity, ConnectWifiActivity::class.java)
                    } else {
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            startActivity(this@ProductHelpActivity, ConnectWifiActivity::class.java)
                        } else {
                            //蓝牙没有打开
                            mDialog.show()
                        }
                    }
                }
                // addType 1 routes on isBlu: true opens AddDeviceActivity with extra type 1, false
                // goes to the QR scan. When networkWay is 3 or 4, this same choice sits behind the
                // Bluetooth-enabled check.
                UserInfo.addDeviceInfo.addType == 1 -> {
                    if (UserInfo.addDeviceInfo.networkWay != 3 && UserInfo.addDeviceInfo.networkWay != 4) {
                        if (UserInfo.addDeviceInfo.isBlu) {
                            val intent = Intent(this@ProductHelpActivity, AddDeviceActivity::class.java)
                            intent.putExtra("type", 1)
                            startActivity(intent)
                        } else {
                            //直接去扫码添加设备
                            AddDeviceByScan()
                        }
                    } else {
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            if (UserInfo.addDeviceInfo.isBlu) {
                                val intent = Intent(this@ProductHelpActivity, AddDeviceActivity::class.java)
                                intent.putExtra("type", 1)
                                startActivity(intent)
                            } else {
                                //直接去扫码添加设备
                                AddDeviceByScan()
                            }
                        } else {
                            //蓝牙没有打开
                            mDialog.show()
                        }
                    }
                }
            }
        }
        // The preference key is productId followed by addType's text, so addType 2 adds "2" to the
        // end; the default is an empty string.
        val url: String by Preference(UserInfo.addDeviceInfo.productId + UserInfo.addDeviceInfo.addType.toString(), "")
        bindView(this, this, url)
        if (UserInfo.addDeviceInfo.addType == 3) {
            mPresenter.loadCourse(UserInfo.addDeviceInfo.productId, "6", "")
        } else {

            // An empty cached URL means the presenter must fetch the course, which is then loaded
            // in showCourse; otherwise the cached URL is loaded at once.
            if (url.isEmpty()) {
                mPresenter.loadCourse(UserInfo.addDeviceInfo.productId, UserInfo.addDeviceInfo.addType.toString(), "")
            } else {
                productWebView.loadUrl(url)
            }
        }
        // Registered here and unregistered in onDestroy; the receiver updates isWifiConnected on
        // each connectivity broadcast.
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mWifiChangedReceiver, intentFilter)
        //权限
        mPermissionDialog = PermissionDialog(this)
        mPermissionDialog.setName(getString(R.string.permission_pic))
        mPermissionDialog.setInfo(getString(R.string.permission_camera))
        // The request uses code 0, which is the code onPermissionsGranted checks for.
        mPermissionDialog.setListenr {
            val perms = arrayOf(Manifest.permission.CAMERA)
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), 0, *perms)
        }
    }

    override fun initData() {
    }

    /**
     * If LOCATION_MODE is missing, the exception is caught and locationMode stays 0, the same
     * value as LOCATION_MODE_OFF, so a missing setting counts as location off.
     */
    private fun isGPSOpen(): Boolean {
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(this.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    private fun AddDeviceByScan() {
        // Runtime permission checks only apply from API 23; below that the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                //已获取权限
                openScan()
            } else {
                //未获取权限
                mPermissionDialog.show()
            }
        } else {
            openScan()
        }
    }


    private fun openScan() {
        val qrCode = Intent(this, ScanAllQRCodeActivity::class.java)
        // The scanner receives brand under "content" and networkWay under "data".
        qrCode.putExtra("content", UserInfo.addDeviceInfo.brand)
        qrCode.putExtra("data", UserInfo.addDeviceInfo.networkWay)
        startActivity(qrCode)
    }

    override fun showCourse(data: CourseBean) {
        // Only the first entry of the returned list is used: its URL goes to bindView and is then
        // loaded into the WebView.
        bindView(this@ProductHelpActivity, this@ProductHelpActivity, data.data[0].url)
        productWebView.loadUrl(data.data[0].url)
    }


    //获取重试
    override fun onRetry() {
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
            // Re-checks Wi-Fi by the same rule as the receiver and also keeps the NetworkInfo in
            // wifiNetworkInfo.
            wifiNetworkInfo = getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            isWifiConnected = wifiNetworkInfo != null && wifiNetworkInfo!!.isConnected
        }
    }

    /**
     * Only code 0, the camera request from initView, is handled; an empty list does nothing, and a
     * list without CAMERA shows the permission dialog again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            if (perms.isNotEmpty()) {
                if (perms.contains(Manifest.permission.CAMERA)) {
                    openScan()
                } else {
                    mPermissionDialog.show()
                }
            }
        }
    }

    /**
     * Presenter errors get no handling here; the next button's toast comes from the imported
     * showError instead.
     */
    override fun showError(msg: String, errno: Int) {
    }

    override fun hideLoading() {
    }

    /**
     * Detaches the presenter and unregisters the receiver that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        unregisterReceiver(mWifiChangedReceiver)
    }
}
