/*
 * Shows a recipe's confirm-to-cook screen for the current device, parses the recipe JSON passed in
 * the "content" extra, and drives cooking and favourites through CollectionPresenter. initView
 * attaches the presenter, binds the device, queries the favourite state and sends a first start
 * request. The presenter then reports back through the StartView callbacks: device state via
 * saveValue, connectivity via onToggle, favourite results via setStartFlag and setStartOn, and
 * start results via onStart2 and onStartFailed. Those start callbacks hand the same "content"
 * string to the cooking screen and finish this one. EventBus events are received only between
 * onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.StartView
import com.pelralia.thesuns.mvp.model.bean.CookDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CollectionPresenter
import app.device.util.CommonUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cook_sure.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CookSureActivity : BaseSureActivity(), StartView {
    /**
     * Lazy Kodein bindings. Because these are providers, each resolution builds a new presenter or
     * menu view, and each delegated property below resolves once, so the activity keeps one of
     * each.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CollectionPresenter>() with provider { CollectionPresenter(this@CookSureActivity) }
        bind<MenuListView>() with provider { MenuListView(this@CookSureActivity) }
    }

    private val mPresenter : CollectionPresenter by instance()
    private val menuListView : MenuListView by instance()
    private var cookDetail : CookDetailBean? = null
    /**
     * Sent with every start request: 1 when the parsed recipe has update == true, and 2 when it is
     * false, null or unparsed.
     */
    private var mUpdateState = 0
    /**
     * Last state reported by saveValue for this mac. Only 5 lets onRecentClick start cooking, so
     * until the first report a retry is allowed.
     */
    private var mStartState = 5
    /**
     * Guards the start callbacks so that the cooking screen is launched once, even if several
     * matching results arrive before finish takes effect.
     */
    private var mStartCount = 0
    /**
     * Mirrors the like icon and decides whether onLikeClick collects or cancels.
     */
    private var mLikeState = false
    private var mac = ""
    private var content = ""

    /**
     * attachView runs before any presenter request so that its callbacks can reach this view, and
     * mac and cookDetail are set before the requests that read them. If parsing yields null, every
     * id sent falls back to "" and the timestamp to 0.
     */
    override fun initView() {
        startTimer()
        mPresenter.attachView(this)
        content = intent.getStringExtra("content") ?: ""
        mac = UserInfo.device.mac
        mPresenter.bindDevice(UserInfo.device.type, mac)
        setTitleRes(R.string.cooking_wait)
        cookDetail = Gson().fromJson(content, CookDetailBean::class.java)
        // 网络请求 检查是否收藏
        mPresenter.getCollectionState(UserInfo.device.deviceId, cookDetail?.data?.id ?: "")
        // Item 1 opens PrepareActivity. Any other item opens MenuInfoActivity with the item number
        // as "type". Both get the raw recipe JSON.
        menuListView.setMenuListClickListener {
            if (it != 1) {
                val intent = Intent(this, MenuInfoActivity::class.java).apply {
                    putExtra("type", it)
                    putExtra("content", content)
                }
                startActivity(intent)
            } else {
                ViewUtils.launchWithExtra(this, PrepareActivity::class.java,"content",content)
            }
        }
        setMoreAndLikeVisible(true)
        mUpdateState = if (cookDetail?.update == true) 1 else 2

        // A start request is sent as soon as the screen opens. onRecentClick repeats the same
        // request with the same arguments.
        mPresenter.startCooking(UserInfo.device.type, mac,
                cookDetail?.data?.parentMenu?.menuId ?: "",
                cookDetail?.data?.key ?: "",
                cookDetail?.data?.id ?: "",
                cookDetail?.data?.updateTimestamp ?: 0,
                mUpdateState)
    }

    /**
     * Callbacks for other devices are ignored, and only this device's Wi-Fi icon is updated.
     */
    override fun onToggle(mac: String, on: Boolean) {
        if (this.mac == mac) {
            netIv.setImageResource(CommonUtils.instance.getWifiIcon(on))
        }
    }

    /**
     * The outcome arrives later via setStartFlag or setStartOn, which is when mLikeState changes,
     * not here.
     */
    override fun onLikeClick() {
        if (mLikeState) {
            mPresenter.cancelCollect(UserInfo.device.deviceId, cookDetail?.data?.id ?: "")
        } else {
            mPresenter.collect(UserInfo.device.deviceId, cookDetail?.data?.id ?: "")
        }
    }

    override fun onMoreClick() {
        menuListView.showPopupWindow(moreIv)
    }

    /**
     * Updates the like icon and state without showing a toast.
     */
    override fun setStartReady(start: Boolean) {
        setLikeState(start, false)
    }

    override fun onRecentClick() {
        // The online check comes before the state check, so an offline device always shows the
        // network error toast.
        if (!mPresenter.online) {
            ViewUtils.showToast(this,R.string.mqtt_net_error)
            return
        }
        // 设备状态不为 5 时提示原因，不开始烹饪
        if (mStartState != 5) {
            when(mStartState) {
                6 -> ViewUtils.showToast(this,R.string.download_msg)
                7 -> ViewUtils.showToast(this,R.string.update_error)
                else -> ViewUtils.showToast(this,R.string.cook_error)
            }
            return
        }
        mPresenter.startCooking(UserInfo.device.type, mac,
                cookDetail?.data?.parentMenu?.menuId ?: "",
                cookDetail?.data?.key ?: "",
                cookDetail?.data?.id ?: "",
                cookDetail?.data?.updateTimestamp ?: 0,
                mUpdateState)
    }

    /**
     * Stores the state only for this device. For example, a report of 6 makes the next retry show
     * download_msg instead of starting.
     */
    override fun saveValue(mac: String, state: Int) {
        if (this.mac == mac) {
            mStartState = state
        }
    }

    // 收藏成功
    override fun setStartFlag(collection: Boolean) {
        setLikeState(true, true)
    }

    // 收藏失败
    override fun setStartOn(disableCollection: Boolean) {
        setLikeState(false, true)
    }

    // 设置收藏图标状态
    fun setLikeState(start: Boolean, showTip: Boolean) {
        // Updating the state here makes the next like click send the opposite request.
        mLikeState = start
        val drawable = if (start) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(drawable)
        if (showTip) {
            if (start) {
                ViewUtils.showToast(this, R.string.connection_success)
            } else {
                ViewUtils.showToast(this,R.string.connection_failed)
            }
        }
    }

    /**
     * Only results for this device and this recipe's parent menu id count. A failed result shows
     * download_error, and a successful one opens CookingActivity with the returned CookBean.
     */
    override fun onStart2(mac: String, id: String, start: Boolean, data: CookBean) {
        if (this.mac == mac && id == (cookDetail?.data?.parentMenu?.menuId ?: "")) {
            if (start) {
                if (mStartCount == 0) {
                    val intent = Intent(this, CookingActivity::class.java).apply {
                        putExtra("content", content)
                        putExtra("data", data)
                    }
                    startActivity(intent)
                    finish()
                    mStartCount++
                }
            } else {
                ViewUtils.showToast(this,R.string.download_error)
            }
        }
    }

    /**
     * Matches results the same way as onStart2. When start is true it opens CookingCustomActivity
     * if CommonUtils reports user info, otherwise CookingActivity, in both cases with only the
     * recipe JSON.
     */
    override fun onStartFailed(mac: String, id: String, start: Boolean) {
        if (this.mac == mac && id == (cookDetail?.data?.parentMenu?.menuId ?: "")) {
            if (start) {
                if (mStartCount == 0) {
                    if (CommonUtils.instance.hasUserInfo()) {
                        ViewUtils.launchWithExtra(this,CookingCustomActivity::class.java,"content",content)
                    } else {
                        ViewUtils.launchWithExtra(this,CookingActivity::class.java,"content",content)
                    }
                    finish()
                    mStartCount++
                }
            } else {
                ViewUtils.showToast(this,R.string.download_error)
            }
        }
    }

    // 下载成功和失败的弹框
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successes and failures each get their own long toast. For example, successList ["a","b"]
        // shows "a,b" followed by the download_success text.
        if (event.successList.isNotEmpty()) {
            val msg = "${event.successList.joinToString(",")}${getString(R.string.download_success)}"
            ViewUtils.showToast(this,msg = msg,len = 1)
        }
        if (event.errorList.isNotEmpty()) {
            val msg = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}"
            ViewUtils.showToast(this,msg = msg,len = 1)
        }
    }

    // 收到消息时弹出提醒框
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is shown for every MessageEvent received while the activity is started.
        val message = buildUpdateMessage(event)
        val dialog = RemindDialog(this, message)
        dialog.show()
    }

    override fun onStop2() {
        // Opens the device detail screen but does not finish this one.
        ViewUtils.launch(this, DeviceDetailActivity::class.java)
    }

    override fun onSaved() {
        ViewUtils.showToast(this,R.string.net_timeout)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the device each time the screen returns to the foreground, so state and
        // connectivity callbacks are current.
        mPresenter.refreshDevice(UserInfo.device.type, mac)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 竖屏时再保存一次状态
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events are delivered only while the
        // activity is started and are not registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's reference to this view, so late callbacks do not reach a
        // destroyed activity.
        mPresenter.detachView()
    }

    /**
     * The loading, error and retry hooks are empty, so the presenter's calls to them have no
     * visible effect.
     */
    override fun showLoading() {

    }
    override fun hideLoading() {

    }
    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onRetry() {

    }
}
