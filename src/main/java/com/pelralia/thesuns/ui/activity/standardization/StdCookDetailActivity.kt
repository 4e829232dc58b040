/*
 * Shows a recipe page in a WebView for the current device and lets the user start cooking it there
 * after a confirmation dialog. initView attaches the presenter, asks for the device state and
 * subscribes to the device's MQTT system topic by MAC, then reads the intent extras; initData
 * wires the click listeners, both dialogs and the WebView. The presenter reports back through the
 * view callbacks: saveValue stores the device state, which the cook button checks later. Events
 * from EventBus reach the screen only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.standard.StdSecondaryView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import app.device.standard.CookDetailPresenter as StdCookDetailPresenter
import com.pelralia.thesuns.ui.activity.CookSureActivity
import com.pelralia.thesuns.ui.activity.ShortcutSureActivity
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
import app.cook.detail.DetailWebChromeClient
import app.cook.detail.ToolbarAlphaListener
import kotlinx.android.synthetic.main.activity_std_cook_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.view.util.ViewUtils

/**
 * Recipe detail screen that acts as the presenter's view and handles its own clicks.
 */
class StdCookDetailActivity : BaseActivity(), View.OnClickListener, StdSecondaryView {

    //判断是否是快捷链接
    private var isShortcut: Boolean = false

    //设备状态
    private var deviceState = 0
    /**
     * Compared in saveValue so that state reports for other MACs are ignored.
     */
    private var mac = ""

    /**
     * Stays 0 until initData sets it to 270dp converted to pixels.
     */
    var offsetPx: Int = 0
    @JvmField var isLiked = false
    private var isShow = true
    private var cookId = ""
    private var detailId = ""
    private var contentName = ""

    /**
     * Kodein tags that pick which of the two RemindTwoButtonDialog singletons is returned.
     */
    val shortcutTag = "shortcut"
    val commonTag = "common"

    /**
     * Bindings are built lazily on first access, and allowSilentOverride = false makes a second
     * binding for the same type and tag an error. Each tag gets one dialog instance for this
     * activity.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {
        bind<StdCookDetailPresenter>() with singleton { StdCookDetailPresenter(this@StdCookDetailActivity) }

        bind<RemindTwoButtonDialog>(tag = shortcutTag) with singleton {
            RemindTwoButtonDialog(
                this@StdCookDetailActivity,
                getString(R.string.cook_sure_msg),
                getString(R.string.cook_sure_msg_title)
            )
                .apply {
                    setSure(getString(R.string.affirm))
                }
        }

        bind<RemindTwoButtonDialog>(tag = commonTag) with singleton {
            RemindTwoButtonDialog(
                this@StdCookDetailActivity,
                getString(R.string.cook_sure_attention),
                getString(R.string.sure_to_cook_msg)
            )
                .apply {
                    setSure(getString(R.string.affirm))
                }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_std_cook_detail
    }

    /**
     * These delegates resolve on first read, so the first use in initView triggers the Kodein
     * build.
     */
    private val mPresenter: StdCookDetailPresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance(tag = shortcutTag)
    private val normalDialog: RemindTwoButtonDialog by instance(tag = commonTag)

    /**
     * Sent as the "menuId" extra when the shortcut dialog is confirmed.
     */
    private var menuId = ""

    override fun initView() {
        StatusBarHelper.setStatusBar(this)

        // The view is attached before the queries so that presenter callbacks have a target.
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        mPresenter.sendTempQuery(UserInfo.device.type, mac)
        //订阅MQTT系统主题
        mPresenter.subscribeSysTopic(UserInfo.device.type, mac)

        //是否是快捷功能
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        // Defaults to true, so the bottom bar stays visible unless the caller passes false.
        isShow = intent.getBooleanExtra("show", true)


        val isLogin = false
        ViewUtils.setVisible(likeIv, isLogin)
        ViewUtils.setVisible(cl_bottom, isShow)

        // Missing extras become empty strings, so later code never sees null; cookId becomes the
        // page's id parameter.
        cookId = intent.getStringExtra("id") ?: ""
        val name = intent.getStringExtra("name") ?: ""

        detailId = intent.getStringExtra("detail_id") ?: ""

        // Other menu data is loaded only when a detail id was passed.
        if (detailId.isNotEmpty()) {
            mPresenter.loadOtherMenu(detailId)
        }

        titleTv.text = name
        // The title starts fully transparent. ToolbarAlphaListener is attached to the WebView's
        // scrolling in initData.
        titleTv.alpha = 0f

    }

    override fun initData() {
        offsetPx = ViewUtils.dp2px(this, 270)
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        tv_cook.setOnClickListener(this)

        // Confirming the shortcut dialog opens ShortcutSureActivity and passes menuId.
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val intent = Intent(this@StdCookDetailActivity, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
            }
        })

        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Confirming the normal dialog opens CookSureActivity with contentName as the
                // "content" extra.
                ViewUtils.startWithExtra(this@StdCookDetailActivity, CookSureActivity::class.java, "content", contentName)
            }
        })

        detailWebView.apply {
            val cWebSettings = settings
            cWebSettings.builtInZoomControls = false
            cWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            cWebSettings.javaScriptEnabled = true
            isVerticalScrollBarEnabled = false //垂直不显示
            isHorizontalScrollBarEnabled = false //水平不显示
            cWebSettings.loadWithOverviewMode = true//缩放至屏幕的大小
            cWebSettings.setAppCacheEnabled(false)
            cWebSettings.cacheMode = WebSettings.LOAD_DEFAULT

            cWebSettings.javaScriptCanOpenWindowsAutomatically = true
            cWebSettings.blockNetworkImage = false//是否阻塞网络图片
            cWebSettings.loadsImagesAutomatically = true
            cWebSettings.textSize = WebSettings.TextSize.NORMAL
            cWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            cWebSettings.loadWithOverviewMode = true
            cWebSettings.javaScriptEnabled = true

            // Lets pages in this WebView set and read third-party cookies.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

            //因为android 5.0以上版本webview将不再支持http和https混合内容，需要设置
            cWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            cWebSettings.domStorageEnabled = true

            cWebSettings.setDatabaseEnabled(true)
            // The same path is used for both the WebView database and the app cache.
            val path = filesDir.absolutePath + "thesuns"
            cWebSettings.databasePath = path
            cWebSettings.setAppCachePath(path)
            cWebSettings.setAppCacheEnabled(true)

            setWebChromeClient(DetailWebChromeClient(this@StdCookDetailActivity))
            // An empty cookId still loads the page, just with an empty id parameter.
            loadUrl("https://cloud.example/files/newMenu/newMenu.html?id=$cookId")
            setOnScrollListener(ToolbarAlphaListener(this@StdCookDetailActivity))
        }

    }

    /**
     * Keeps the flag and the heart icon in step; onClick reads the flag to decide which collection
     * call to make.
     */
    private fun setLiked(isLiked: Boolean) {
        this.isLiked = isLiked
        likeIv.setImageResource(if (isLiked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like_w_n)
    }

    /**
     * Paired with showEmpty, which shows the same loadingDialog.
     */
    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun setStdLoading(isStdLoading: Boolean) {
        setLiked(false)
    }

    override fun setStdConnected(isStdConnected: Boolean) {
        setLiked(true)
    }

    /**
     * Only reports for this screen's MAC are applied. The value is copied into the presenter so
     * that onResume, which reads it back, sees the latest state.
     */
    override fun saveValue(mac: String, saveTempData: Int) {
        if (this.mac == mac) {
            deviceState = saveTempData
            mPresenter.deviceState = deviceState
        }
    }

    override fun setStdEnabled(isStdEnabled: Boolean) {
        setLiked(isStdEnabled)
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * A negative code is shown as a network error; other codes go to ErrorToastHelper. Either way
     * the cook button is disabled, and nothing here enables it again.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            ViewUtils.showToast(this, R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
        tv_cook.isEnabled = false
    }

    override fun showMenuEntry(data: StdOtherMenu) {

    }

    override fun showSecondDetail(stdSecondDetailBean: StdSecondDetailBean) {

    }

    override fun showStdText(string: String) {

    }

    override fun onClick(v: View?) {
        // A null view has a null id, so it matches no branch and the click is ignored.
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            R.id.likeIv -> {
                //判断是否已收藏
                if (isLiked) {
                    mPresenter.addCollection(UserInfo.device.deviceId, detailId)
                } else {

                    mPresenter.removeCollection(UserInfo.device.deviceId, detailId)
                }
            }
            R.id.tv_cook -> {
                //5：正常
                //先判断网络
                if (!mPresenter.online) {
                    ViewUtils.showToast(this, R.string.mqtt_net_error)
                    return
                }
                //不是正常状态，直接返回
                when (deviceState) {
                    7 -> ViewUtils.showToast(this, R.string.update_error) //设备升级时，不能进行烹饪
                    6 -> ViewUtils.showToast(this, R.string.download_msg) //设备下载固件时，不能进行烹饪
                    5 -> {
                        if (isShortcut) {
                            mDialog.show()
                        } else {
                            normalDialog.show()
                        }
                    }
                    else -> ViewUtils.showToast(this, R.string.cook_error)
                }
            }
        }
    }

    override fun onRetry() {

    }

    override fun onToggle(mac: String, addSub: Boolean) {

    }

    override fun bindProperty(stdPropertyBean: StdProperty, view: View, tv: TextView) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Example: a successList of ["a","b"] shows "a,b" followed by the download_success text.
        if (!result.successList.isEmpty()) {
            ViewUtils.showToast(
                this, message = result.successList.joinToString(",") + getString(R.string.download_success),
                duration = 1
            )
        }
        // Success and failure toasts are separate, so a mixed result shows both, one after the
        // other.
        if (!result.errorList.isEmpty()) {
            ViewUtils.showToast(
                this, message = result.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new RemindDialog is made for each event, so several events stack several dialogs.
        val dialog = RemindDialog(this, buildUpdateMessage(event))
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Reads back the state the presenter holds, which saveValue keeps in sync, before any cook
        // click is handled.
        deviceState = mPresenter.deviceState

        // Collection state is asked for again on every resume, so the heart icon is refreshed each
        // time the screen returns.
        mPresenter.loadCollectionState(UserInfo.device.deviceId, detailId)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the two @Subscribe handlers
        // from running while the screen is not visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }




}
