/*
 * Runs the screen that provisions a device onto Wi-Fi, or reports a device reset. initView reads
 * the SSID and password from the launching intent and starts a link based on
 * UserInfo.addDeviceInfo.networkWay: a multicast smart link, or a BLE link. It then subscribes to
 * an MQTT topic keyed by the SSID and starts a 60-second countdown that fills circleProgress. A
 * result reaches checkConnectResult either through showTimer, which receives a MAC, or through a
 * CheckSnBean EventBus event; checkConnectResult cancels the countdown and then opens a result
 * screen, asks the presenter for more data, or shows the error layout. If the countdown ends
 * first, onFinish shows an error instead. State is shared through the UserInfo.addDeviceInfo
 * singleton and errorMessage, which must be set before showState(2) displays it.
 */
package com.pelralia.thesuns.ui.activity

import android.graphics.Color
import android.net.wifi.WifiInfo
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import app.mqtt.SubscriptionRegistry
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.blelink.DeviceLinkListener
import com.pelralia.thesuns.blelink.LinkEvent
import com.pelralia.thesuns.blelink.LinkStatus
import com.pelralia.thesuns.blelink.ScannedDevice
import com.pelralia.thesuns.blelink.v1.BleLinker
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.TimerListView
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.DeviceConnectPresenter
import com.hiflying.smartlink.OnSmartLinkListener
import com.hiflying.smartlink.SmartLinkedModule
import com.hiflying.smartlink.v7.MulticastSmartLinker
import app.common.ext.singleClick as click
import app.common.ext.setVisible as correspondStatus
import app.common.ext.startActivity as jumpToActivity
import app.common.ext.startActivity as jumpToActivityWithExtra
import app.common.ext.startActivity as jumpToActivityWithParams
import common.ext.utils.logD
import app.common.ext.showToast
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_device_connect.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import java.util.HashMap
import kotlin.properties.Delegates

class DeviceConnectActivity : BaseActivity(), View.OnClickListener, TimerListView, OnSmartLinkListener, DeviceLinkListener {

    /**
     * The bindings are built lazily on first injection, and singleton gives one timer, presenter
     * and BleLinker per activity. The timer ticks every 600 ms over 60000 ms, so elapsed/600 runs
     * from 0 up to 100 and maps directly onto the progress ring.
     */
    override val kodein: Kodein = Kodein.lazy {
        val timeOut = 60000L // 最终超时 单位毫秒
        bind<CountDownTimer>() with singleton {
            object : CountDownTimer(timeOut, 600L) {

                /**
                 * This is the timeout path. Progress is forced to 100 because the last tick can
                 * land short of it. When addType is 3, the reset-failure text is used; otherwise
                 * the message comes from UserInfo.addDeviceInfo.code.
                 */
                override fun onFinish() {
                    circleProgress.setProgress(100)
                    if (UserInfo.addDeviceInfo.addType != 3) {
                        if (UserInfo.addDeviceInfo.code > 0) {
                            // Codes and string suffixes differ: 1002 shows
                            // distribution_network_error_1005, 1004 shows _1007, and any other
                            // positive code shows the generic string. The same table appears in
                            // showError and checkConnectResult, so change all three together.
                            val errorResId = when (UserInfo.addDeviceInfo.code) {
                                1002 -> R.string.distribution_network_error_1005
                                1003 -> R.string.distribution_network_error_1003
                                1004 -> R.string.distribution_network_error_1007
                                1006 -> R.string.distribution_network_error_1006
                                107 -> R.string.distribution_network_error_1001
                                108 -> R.string.distribution_network_error_1004
                                133 -> R.string.distribution_network_error_1009
                                else -> R.string.distribution_network_error
                            }
                            errorMessage = getString(errorResId)
                        } else {
                            // This branch runs when code is zero or negative. A null or empty MAC
                            // gives the _1003 message; any other MAC gives the generic one.
                            val mac = UserInfo.addDeviceInfo.mac
                            errorMessage = if (mac.isNullOrEmpty()) {
                                getString(R.string.distribution_network_error_1003)
                            } else {
                                if (UserInfo.addDeviceInfo.code > 0) {
                                    val errorResId = when (UserInfo.addDeviceInfo.code) {
                                        1002 -> R.string.distribution_network_error_1005
                                        1003 -> R.string.distribution_network_error_1003
                                        1004 -> R.string.distribution_network_error_1007
                                        1006 -> R.string.distribution_network_error_1006
                                        107 -> R.string.distribution_network_error_1001
                                        108 -> R.string.distribution_network_error_1004
                                        133 -> R.string.distribution_network_error_1009
                                        else -> R.string.distribution_network_error
                                    }
                                    getString(errorResId)
                                } else {
                                    getString(R.string.distribution_network_error)
                                }
                            }
                        }
                    } else {
                        // In the reset flow (addType 3), both the message and the failedTv heading
                        // switch to the reset-failure text.
                        errorMessage = getText(R.string.reset_failed).toString()
                        failedTv.setText(R.string.reset_failed)
                    }
                    // showState(2) copies errorMessage into failedNumTv, so the message must be
                    // assigned first. keepScreenOn keeps the error on screen.
                    showState(2)
                    errorLayout.keepScreenOn = true
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Example: with 30000 ms left, (60000 - 30000) / 600 = 50, so the ring shows
                    // 50.
                    val progress = ((timeOut - millisUntilFinished) / 600).toInt()
                    // The synthetic view property can yield null, and when it does the tick skips
                    // the update.
                    if (circleProgress != null) {
                        circleProgress.setProgress((progress * 1f).toInt())
                    }
                }
            }
        }
        // The presenter gets the activity here. initView attaches it as the view, and onDestroy
        // detaches it.
        bind<DeviceConnectPresenter>() with singleton { DeviceConnectPresenter(this@DeviceConnectActivity) }
        bind<BleLinker>() with singleton { BleLinker.getInstance(this@DeviceConnectActivity) }
    }

    private val mPresenter: DeviceConnectPresenter by instance()

    /**
     * Set from the intent's "type" extra. A value of 2 makes both the back icon and the back key
     * open MainActivity instead of finishing. Any positive value is passed to showState at the end
     * of initView.
     */
    private var resultType = 0

    /**
     * notNull throws if this is read before initView assigns it. onDestroy reads it, so initView
     * must have run first.
     */
    private var mStartLinker: MulticastSmartLinker by Delegates.notNull()
    private val mBleLinker: BleLinker by instance()

    private val mTimer: CountDownTimer by instance()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private var handler: Handler = Handler()
    /**
     * True when currentImageInfo.productId is not -1. Only then does initView apply the themed
     * colours and images.
     */
    private var hasImageInfo = false

    /**
     * Holds the "name" extra. It is the key passed to subscribeNetConfigTopic and later to
     * removeSubscribe.
     */
    private var ssid = ""
    /**
     * Latches on the first MAC, so showTimer triggers checkConnectResult at most once; later or
     * duplicate MACs are ignored.
     */
    private var macReceived = false
    /**
     * The MAC received through showTimer. checkConnectResult compares it with
     * UserInfo.addDeviceInfo.mac.
     */
    private var connectMac = ""
    /**
     * The text that showState(2) puts in failedNumTv. The intent's "content" extra seeds it.
     */
    private var errorMessage = ""

    override fun getLayoutId(): Int = R.layout.activity_device_connect

    override fun start() {
        // nothing
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * A negative code means a network failure: it shows a toast and the generic message. Other
     * codes go through the shared code-to-string table. Every call ends in the error state.
     */
    override fun showError(msg: String, code: Int) {
        logD(this, "code========${code}")
        if (code < 0) {
            showToast(R.string.net_error)
            errorMessage = getText(R.string.distribution_network_error).toString()
        } else {
            val errorResId: Int = when(code) {
                1002 -> R.string.distribution_network_error_1005
                1003 -> R.string.distribution_network_error_1003
                1004 -> R.string.distribution_network_error_1007
                1006 -> R.string.distribution_network_error_1006
                107 -> R.string.distribution_network_error_1001
                108 -> R.string.distribution_network_error_1004
                133 -> R.string.distribution_network_error_1009

                else -> R.string.distribution_network_error
            }
            errorMessage = getText(errorResId).toString()
        }
        showState(2)
        errorLayout.keepScreenOn = true
    }

    /**
     * Only the first MAC counts. It is stored before checkConnectResult runs because that method
     * compares against it.
     */
    override fun showTimer(mac: String) {
        if (!macReceived) {
            connectMac = mac
            macReceived = true
            checkConnectResult()
        }
    }

    override fun onDisplayChanged(on: Boolean) {
        // nothing
    }

    /**
     * The log call runs inside Observable.create subscribed on Schedulers.io, so it happens off
     * the calling thread; nothing is emitted.
     */
    override fun onLinked(module: SmartLinkedModule?) {
        if (module != null) {
            Observable.create<String> {
                module.logD(
                        this,
                        getString(R.string.hiflying_smartlinker_new_module_found, module.id, module.mac, module.moduleIP))
            }.subscribeOn(Schedulers.io()).subscribe()
        }
    }

    override fun onDeviceFound(device: ScannedDevice?) {
        device?.mac
    }

    /**
     * Logs once directly, then once more after a post to the handler's looper.
     */
    override fun onCompleted() {
        logD(this, "onCompleted")
        handler.post {
            logD(this, "onCompleted")
        }
    }

    override fun onLinkStatus(status: LinkStatus?) {
        // nothing
    }

    override fun logLinkEvent(event: LinkEvent?) {
        event.toString()
    }

    override fun onLinkStop() {
        // nothing
    }



    /**
     * Registration lives only between onStart and onStop, so CheckSnBean and MessageEvent posts
     * made while the activity is stopped do not reach it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The order matters. The presenter is attached first, then the theme is applied, then both
     * linkers get their listeners. The intent is read last, so the link start can use the
     * configured linkers.
     */
    override fun initView() {
        mPresenter.attachView(this)
        hasImageInfo = UserInfo.currentImageInfo.productId != -1
        if (hasImageInfo) {
            UserInfo.currentImageInfo.apply {
                // These are resource ids taken from currentImageInfo and resolved to colours
                // through resources.getColor.
                val titleColor = resources.getColor(titleInfoColor)
                val btnColor = resources.getColor(btnColor)
                val ringBgColor = resources.getColor(ringBg)


                toolbar.setBackgroundResource(R.color.std_main_bg)
                backIv.setImageResource(backPic)

                mTitleTv.setTextColor(titleColor)
                infoTv.setTextColor(titleColor)

                failedTv.setTextColor(titleColor)
                failedNumTv.setTextColor(titleColor)

                circleProgress.setColor(
                    ringBgColor,
                    btnColor,
                    titleColor
                )

                resultIv.setImageResource(failedPic)

                userHelpTv.setTextColor(btnColor)
                userHelpTv.setBackgroundResource(R.drawable.base_edit_background)

                retryTv.setTextColor(Color.WHITE)
                retryTv.setBackgroundResource(btnStyle)
            }
        }
        // This runs after the themed branch, so it replaces the std_main_bg background set there.
        toolbar.setBackgroundColor(resources.getColor(R.color.main_background))
        mStartLinker = MulticastSmartLinker.getInstance()
        mBleLinker.init()
        mBleLinker.setOnLinkListener(this)
        mStartLinker.setMixType(2)
        mStartLinker.setOnSmartLinkListener(this)

        intent?.let { intent ->
            val type = intent.getIntExtra("type", -1)
            // Together with a "type" extra of 2, this lets a caller open the screen directly in
            // the error state with its own message.
            errorMessage = intent.getStringExtra("content") ?: ""
            UserInfo.addDeviceInfo.bleName
            logD(this, "name------${UserInfo.addDeviceInfo.bleName}")
            // Any extras bundle switches to the connecting layout, but only a non-empty "name"
            // starts a link and the countdown.
            intent.extras?.let { bundle ->
                showState(1)
                val name = bundle.getString("name") ?: ""
                ssid = name
                val password = bundle.getString("password") ?: ""

                if (name.isNotEmpty()) {
                    UserInfo.addDeviceInfo.networkWay
                    UserInfo.addDeviceInfo.bleName
                    // A networkWay of 2 uses the multicast smart link; 3 or 4 use BLE with the
                    // SSID, password and bleName. Any other value starts no link, but the
                    // countdown still runs.
                    when (UserInfo.addDeviceInfo.networkWay) {
                        2 -> {
                            mStartLinker.start(
                                applicationContext,
                                password,
                                name)
                            // The topic is keyed by the SSID, and checkConnectResult removes it
                            // again.
                            mPresenter.subscribeNetConfigTopic(ssid)
                        }
                        3, 4 -> {
                            // The BLE linker reads these fields when startLink runs, so they are
                            // assigned first.
                            mBleLinker.ssid = name
                            mBleLinker.password = password
                            mBleLinker.bleName = UserInfo.addDeviceInfo.bleName
                            UserInfo.addDeviceInfo.networkWay
                            UserInfo.addDeviceInfo.bleName
                            // If startLink throws, the SSID subscription is not added and the
                            // failure is shown at once without starting the timer.
                            try {
                                mBleLinker.startLink()
                                mPresenter.subscribeNetConfigTopic(ssid)
                            } catch (e: Exception) {
                                errorMessage = e.localizedMessage ?: getString(R.string.distribution_network_error)
                                showState(2)
                                errorLayout.keepScreenOn = true
                                // This leaves only the inner bundle block. mTimer.start is
                                // skipped, but resultType is still assigned afterwards and passed
                                // to showState if positive.
                                return@let
                            }
                        }
                    }
                    // Reached only after the link started without throwing, or when networkWay
                    // matched no branch.
                    mTimer.start()
                }
            }
            resultType = type
        }
        // This runs after linking has begun, so a positive type extra decides which layout is
        // finally shown.
        if (resultType > 0) {
            showState(resultType)
        }
    }

    override fun initData() {
        backIv.setOnClickListener(this)
        userHelpTv.click(this)
        retryTv.click(this)
    }

    /**
     * Only logs. The timeout error screen comes from the countdown's onFinish.
     */
    override fun onTimeOut() {
        logD(this, "超时")
        handler.post {
            logD(this, "超时")
        }
    }

    /**
     * Opens ConnectResultActivity with the "type" entry set to "1".
     */
    override fun onTimerCleared() {
        val map = HashMap<String, String>()
        map["type"] = 1.toString()
        jumpToActivityWithParams(ConnectResultActivity::class.java, map)
    }

    override fun onWifiInfo(connected: Boolean, ssid: String, wifi: WifiInfo?) {
        // nothing
    }

    override fun onRetry() {
        // nothing
    }

    /**
     * The event payload is not read. For non-reset flows any CheckSnBean triggers the check; when
     * addType is 3, only showTimer reaches checkConnectResult in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkSNResult(addDeviceCallBack: CheckSnBean) {
        if (UserInfo.addDeviceInfo.addType != 3) {
            checkConnectResult()
        }
        logD(this, "check---------")
    }

    /**
     * The back icon mirrors onKeyDown. Help builds InfoDataBean entries from each key and value in
     * UserInfo.appProblems and does nothing when that is null or empty. Retry goes to MainActivity
     * rather than restarting the link here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                if (resultType == 2) {
                    jumpToActivity(MainActivity::class.java)
                } else {
                    finish()
                }
            }

            R.id.userHelpTv -> {
                val appProblems = UserInfo.appProblems
                if (!appProblems.isNullOrEmpty()) {
                    val list = ArrayList<InfoBean.InfoDataBean>()
                    for (data in UserInfo.appProblems) {
                        list.add(InfoBean.InfoDataBean(data.key, data.value, true))
                    }
                    jumpToActivityWithExtra(
                        InfoListActivity::class.java,
                        "content",
                        InfoBean(getString(R.string.common_problem), list))
                }
            }

            R.id.retryTv -> {
                jumpToActivity(MainActivity::class.java)
            }
        }
    }

    /**
     * Type 1 shows the connecting layout and type 2 the error layout; other values change nothing.
     * In the reset flow failedNumTv is hidden, though its text is still set.
     */
    fun showState(type: Int) {
        if (type == 1) {
            //连接中
            connectLayout.correspondStatus(true)
            errorLayout.correspondStatus(false)
            mTitleTv.setText(R.string.connect_device)
        } else if (type == 2) {
            //出错
            connectLayout.correspondStatus(false)
            errorLayout.correspondStatus(true)
            if (UserInfo.addDeviceInfo.addType == 3) {
                //设备重置
                mTitleTv.setText(R.string.reset_result)
            } else {
                //配网失败
                mTitleTv.setText(R.string.connect_result)
            }
            failedNumTv.correspondStatus(UserInfo.addDeviceInfo.addType != 3)
            failedNumTv.text = errorMessage
        }
    }

    /**
     * The SSID subscription is removed on every call. If either MAC is null or empty, nothing else
     * happens and the countdown keeps running until onFinish reports. Otherwise the timer is
     * cancelled before branching, so onFinish cannot overwrite the result.
     */
    fun checkConnectResult() {
        logD(this, "check---------connectMac=${connectMac}*********deviceMac=${UserInfo.addDeviceInfo.mac}")
        mPresenter.removeSubscribe(ssid)
        if (!connectMac.isNullOrEmpty() && !UserInfo.addDeviceInfo.mac.isNullOrEmpty()) {
            val targetDeviceMac = UserInfo.addDeviceInfo.mac
            // drop the MQTT topics that still belong to this device
            SubscriptionRegistry.unsubscribeByMac(targetDeviceMac)
            val code = UserInfo.addDeviceInfo.code
            logD(this, "code--------${UserInfo.addDeviceInfo.code}..........${UserInfo.addDeviceInfo.sn}............${UserInfo.addDeviceInfo.standard}")
            mTimer.cancel()
            // Reset flow: matching MACs open ConnectResultActivity with type 1 and the
            // reset-success text; a mismatch shows the reset failure.
            if (UserInfo.addDeviceInfo.addType == 3) {
                if (connectMac != UserInfo.addDeviceInfo.mac) {
                    errorMessage = if (UserInfo.addDeviceInfo.addType != 3) {
                        getText(R.string.distribution_network_error_1005).toString()
                    } else {
                        getText(R.string.reset_failed).toString()
                    }
                    failedTv.setText(R.string.reset_failed)
                    showState(2)
                    errorLayout.keepScreenOn = true
                } else {
                    val map = HashMap<String, String>()
                    map["type"] = 1.toString()
                    map["content"] = getString(R.string.reset_success)
                    jumpToActivityWithParams(ConnectResultActivity::class.java, map)
                }
            } else {
                // A positive code takes priority over the MAC comparison and is turned into text
                // through the shared table.
                if (UserInfo.addDeviceInfo.code > 0) {
                    errorMessage = when(UserInfo.addDeviceInfo.code){
                        1002 -> getText(R.string.distribution_network_error_1005)
                        1003 -> getText(R.string.distribution_network_error_1003)
                        1004 -> getText(R.string.distribution_network_error_1007)
                        1006 -> getText(R.string.distribution_network_error_1006)
                        107 -> getText(R.string.distribution_network_error_1001)
                        108 -> getText(R.string.distribution_network_error_1004)
                        133 ->{
                            getText(R.string.distribution_network_error_1009)
                        }

                        else -> getText(R.string.distribution_network_error)
                    }.toString()
                    showState(2)
                    errorLayout.keepScreenOn = true
                } else {
                    // This is exact, case-sensitive string equality. On a match, the standard flag
                    // decides whether the presenter fetches a standard code or the device info for
                    // the SN.
                    if (connectMac != UserInfo.addDeviceInfo.mac) {
                        errorMessage = getText(R.string.distribution_network_error_1005).toString()
                        showState(2)
                        errorLayout.keepScreenOn = true
                    } else if (UserInfo.addDeviceInfo.standard) {
                        mPresenter.getStandardCode(UserInfo.addDeviceInfo.sn)
                    } else {
                        mPresenter.queryDeviceInfo(UserInfo.addDeviceInfo.sn)
                    }
                }
            }
        }
    }

    /**
     * Cancelling the timer stops onFinish from touching views after destroy. Both linkers drop
     * their link to this activity: the smart link listener is cleared and the BLE linker is
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        mPresenter.detachView()
        mStartLinker.setOnSmartLinkListener(null)
        mBleLinker.release()
    }

    /**
     * Back is always consumed: it opens MainActivity when resultType is 2 and finishes otherwise.
     * Other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultType == 2) {
                jumpToActivity(MainActivity::class.java)
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every MessageEvent delivered while the activity is started opens a new RemindDialog whose
     * text comes from buildUpdateMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this@DeviceConnectActivity, buildUpdateMessage(event)).show()
    }
}
