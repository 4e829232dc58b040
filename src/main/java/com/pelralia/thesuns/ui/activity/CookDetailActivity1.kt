/*
 * Shows a recipe's details in a WebView and lets the user favourite it or start cooking it on the
 * device in UserInfo. initData attaches the view to CookDetailPresenter, asks it for the device's
 * state and loads the detail record. The presenter then calls back through CookDetailView:
 * saveValue records the device state, showCookDetail stores the recipe data and enables the make
 * button, and the like callbacks update the heart icon. Pressing make checks the MQTT link and
 * deviceState, then opens one of two confirm dialogs depending on isShortcut. EventBus events are
 * received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.CookDetailView
import com.pelralia.thesuns.mvp.model.bean.CookDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookDetailPresenter
import app.ui.listener.CookDetailWebChromeClient as CookWebChromeClient
import app.ui.listener.ToolbarAlphaListener
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
import app.common.ext.dp2px
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity as startActivityWithExtra
import kotlinx.android.synthetic.main.activity_cook_detail1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookDetailActivity1 : BaseActivity(), View.OnClickListener, CookDetailView {

    /**
     * These tag values must equal the literal strings passed to instance() below, or Kodein finds
     * no binding for the dialogs.
     */
    val shortcutTag = "shortcut"
    val commonTag = "common"

    /**
     * Kodein.lazy builds the container on first use, so the bindings run after the activity exists
     * and can call getString. Each binding is a singleton: the dialog that gets its listener in
     * initView is the same one shown in onClick.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookDetailPresenter>() with singleton { CookDetailPresenter(this@CookDetailActivity1) }
        bind<RemindTwoButtonDialog>(shortcutTag) with singleton {
            RemindTwoButtonDialog(
                this@CookDetailActivity1,
                getString(R.string.cook_sure_msg),
                getString(R.string.cook_sure_msg_title)
            ).apply { setSure(getString(R.string.affirm)) }
        }
        bind<RemindTwoButtonDialog>(commonTag) with singleton {
            RemindTwoButtonDialog(
                this@CookDetailActivity1,
                getString(R.string.cook_sure_attention),
                getString(R.string.sure_to_cook_msg)
            ).apply { setSure(getString(R.string.affirm)) }
        }
    }

    private val mPresenter: CookDetailPresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance("shortcut")
    private val normalDialog: RemindTwoButtonDialog by instance("common")

    /**
     * Starts from the "is_shortcut" extra, but showCookDetail overwrites it with the loaded menu's
     * fastFood flag.
     */
    var isShortcut = false
    /**
     * Holds the state last reported for this activity's mac. onClick allows cooking only when it
     * is 5.
     */
    var deviceState = 0
    /**
     * 270 dp converted to pixels by dp2px.
     */
    var scrollHeight = 0
    var isCollected = false
    var mac = ""
    var cookId = ""
    var detailId = ""
    var content = ""
    var parentMenuId = ""
    /**
     * When the "show" extra is false, the like icon and make button are hidden for the whole
     * visit.
     */
    var show = true

    /**
     * attachView runs before any presenter request so that the replies have a view to call back.
     */
    override fun initData() {
        StatusBarHelper.setStatusBar(this)
        mPresenter.attachView(this)
        val info = UserInfo
        mac = info.device.mac
        mPresenter.sendTempQuery(info.device.type, mac)
        mPresenter.subscribeDevice(info.device.type, mac)
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        show = intent.getBooleanExtra("show", true)
        likeIv.setVisible(show)
        makeBtn.setVisible(show)
        cookId = intent.getStringExtra("id") ?: ""
        val name = intent.getStringExtra("name") ?: ""
        detailId = intent.getStringExtra("detail_id") ?: ""
        // With no "detail_id" extra, no detail is loaded, so showCookDetail never runs and
        // parentMenuId and content stay empty.
        if (detailId.isNotEmpty()) {
            mPresenter.loadDetail(detailId, CommonUtils.hasUserInfo())
        }
        titleTv.text = name
        // The title starts fully transparent.
        titleTv.alpha = 0.0f
    }

    override fun initView() {
        scrollHeight = dp2px(270)
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        // The shortcut dialog passes parentMenuId to ShortcutSureActivity, and the normal dialog
        // passes the JSON content. Both values are set by showCookDetail.
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val intent = Intent(this@CookDetailActivity1, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", parentMenuId)
                startActivity(intent)
            }
        })
        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                startActivityWithExtra(CookSureActivity::class.java, "content", content)
            }
        })
        val settings = detailWebView.settings
        settings.builtInZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.javaScriptEnabled = true
        detailWebView.isVerticalScrollBarEnabled = false
        detailWebView.isHorizontalScrollBarEnabled = false
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(false)
        settings.cacheMode = -1
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkImage = false
        settings.loadsImagesAutomatically = true
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(detailWebView, true)
        settings.mixedContentMode = 0
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        val path = filesDir.absolutePath + "thesuns"
        settings.databasePath = path
        settings.setAppCachePath(path)
        settings.setAppCacheEnabled(true)
        detailWebView.webChromeClient = CookWebChromeClient(this)
        // cookId is taken straight from the "id" extra. If the extra is missing, the query ends
        // with "id=".
        detailWebView.loadUrl("https://iot.example/files/newMenu/newMenu.html?id=$cookId")
        detailWebView.setOnScrollListener(ToolbarAlphaListener(this))
    }

    /**
     * isCollected is the only record of the like state, and onClick reads it to choose the
     * presenter call.
     */
    fun setLikeState(isLike: Boolean) {
        isCollected = isLike
        val icon = if (isLike) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like_w_n
        likeIv.setImageResource(icon)
    }

    override fun setDetailOn(result: Boolean) {
        setLikeState(false)
    }

    override fun setDetailFlag(result: Boolean) {
        setLikeState(true)
    }

    /**
     * Replies for other devices are ignored. The state is also copied into the presenter, so
     * onResume can read it back after another screen has run.
     */
    override fun saveValue(mac: String, state: Int) {
        if (this.mac == mac) {
            deviceState = state
            mPresenter.deviceState = state
        }
    }

    override fun setDetailReady(isCollected: Boolean) {
        setLikeState(isCollected)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes are treated as network failures; zero and positive codes are looked up
        // through ErrorToastHelper.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
        // Any error disables cooking until the next showCookDetail turns the button back on.
        makeBtn.isEnabled = false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackIv -> finish()
            // If isCollected is true, the click calls addFavorite; otherwise it calls placeOrder.
            // Either way, detailId and the device id from UserInfo are passed.
            R.id.likeIv -> if (isCollected) {
                mPresenter.addFavorite(UserInfo.device.deviceId, detailId)
            } else {
                mPresenter.placeOrder(UserInfo.device.deviceId, detailId)
            }
            R.id.makeBtn -> {
                // The MQTT check comes first, so with no connection the click returns before
                // deviceState is read.
                if (!mPresenter.mqttConnected) {
                    showToast(R.string.mqtt_net_error)
                    return
                }
                // only state 5 allows starting a cook
                when (deviceState) {
                    // For example, deviceState 5 with isShortcut true shows the shortcut dialog, 6
                    // and 7 show their own messages, and 0 or any other value shows cook_error.
                    5 -> if (isShortcut) mDialog.show() else normalDialog.show()
                    6 -> showToast(R.string.download_msg)
                    7 -> showToast(R.string.update_error)
                    else -> showToast(R.string.cook_error)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * If successList holds "A" and "B", the toast reads "A,B" followed by the download_success
     * text. Both toasts are shown when both lists have entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            showToast(
                msg = event.successList.joinToString(",") + getString(R.string.download_success),
                duration = 1
            )
        }
        if (event.errorList.isNotEmpty()) {
            showToast(
                msg = event.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    /**
     * This resync brings in state the presenter received while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()
        deviceState = mPresenter.deviceState
        mPresenter.removeFavorite(UserInfo.device.deviceId, detailId)
    }

    /**
     * Registering here and unregistering in onStop means download and message events reach this
     * screen only while it is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Called once the detail loads. The menu id, the shortcut flag and the raw JSON are what the
     * confirm dialogs need, so the make button is enabled only after they are stored.
     */
    override fun showCookDetail(data: CookDetailBean, jsonString: String) {
        parentMenuId = data.data.parentMenu.menuId
        isShortcut = data.data.parentMenu.fastFood
        content = jsonString
        makeBtn.isEnabled = true
    }

    override fun getLayoutId(): Int = R.layout.activity_cook_detail1

    override fun start() {
    }

    override fun onRetry() {
    }

    override fun onToggle(mac: String, online: Boolean) {
    }
}
