/*
 * Shows and controls a running quick-cook program on the current device. initView reads the device
 * from UserInfo, subscribes and queries status through CookbookPresenter, loads menu names from
 * the shortcut_name.json asset and starts the countdown from the intent's ShortcutDataBean.
 * Presenter callbacks act only when their mac matches this device, and they update the pause
 * state, countdown and dialogs. onControl either resends the program or publishes a pause,
 * depending on isPaused. EventBus delivers connection loss, download results and update messages
 * between onStart and onStop, and most exits lead to DeviceDetailActivity.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.MenuListPopView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.PauseBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mvp.model.bean.MenuControlBean
import com.pelralia.thesuns.mvp.model.bean.ShortcutListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.view.ShortcutDataView
import app.presenter.CookbookPresenter
import app.rx2.IoMainTransformer

import java.io.BufferedReader
import java.io.InputStreamReader

import app.view.util.ViewUtils

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import kotlinx.android.synthetic.main.activity_shortcut_control_data.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.properties.Delegates

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShortcutControlActivity : BaseCountDownActivity(), ShortcutDataView {

    companion object{
        /**
         * Maps a menuId to the id of the first shortcutData.menuList entry with that menuId, or ""
         * when none matches. shortcutData must already be set by initView, or its notNull delegate
         * throws.
         */
        fun findMenuIdById(activity: ShortcutControlActivity, id: String): String{

            return activity.shortcutData.menuList.find { menuBean ->
                id == menuBean.menuId
            }?.id ?: ""
        }
    }
    /**
     * Built lazily on first injection: each dialog, the presenter and both menu lists are
     * singletons, created once and reused. The tag keys are read when the block first runs.
     */
    override val kodein = Kodein.lazy {
        // Both NoButtonDialogs share one type and are told apart only by the "pause" and
        // "complete" tags, which must match the instance lookups below.
        bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(this@ShortcutControlActivity,getString(R.string.pause_msg),true) }
        bind<NoButtonDialog>(tag = "complete") with singleton { NoButtonDialog(this@ShortcutControlActivity,getString(R.string.shortcut_finish),false) }
        bind<RemindPhotoDialog>() with singleton { RemindPhotoDialog(this@ShortcutControlActivity) }
        bind<CookbookPresenter>() with singleton { CookbookPresenter(this@ShortcutControlActivity) }
        bind<List<MenuControlBean>>(tag = seafoodType_key) with singleton { arrayListOf(
                MenuControlBean(getString(R.string.seafood1), "90020"),
                MenuControlBean(getString(R.string.seafood2), "90021"),
                MenuControlBean(getString(R.string.seafood3), "90022")
        ) }
        bind<List<MenuControlBean>>(tag = meatType_key) with singleton { arrayListOf(
                MenuControlBean(getString(R.string.meat1), "90010"),
                MenuControlBean(getString(R.string.meat2), "90011")
        ) }
    }
    private val seafoodType_key = "seafood"
    private val meatType_key = "meat"
    private var mac = ""
    private var deviceType = ""
    private var menuId = ""
    /**
     * Reading popupView or shortcutData before initView assigns them throws IllegalStateException.
     */
    private var popupView: MenuListPopView by Delegates.notNull()

    private var shortcutData: ShortcutListBean by Delegates.notNull()

    /**
     * Last known program duration. It is taken from the intent on entry and replaced by
     * showShortcutData and setShortcutLevel.
     */
    private var cookingTime: Int = 0
    private val pauseDialog: NoButtonDialog by instance("pause")
    private val completeDialog: NoButtonDialog by instance("complete")
    private val continueDialog: RemindPhotoDialog by instance()
    private val meatList: List<MenuControlBean> by instance(meatType_key)
    private val seafoodList: List<MenuControlBean> by instance(seafoodType_key)
    /**
     * Set when the completion report arrives, so a later standby report in saveValue does not open
     * the detail screen a second time; the complete dialog's dismiss listener does the leaving
     * instead.
     */
    private var isFinishing = false

    // 显示完成提示
    private var finishCount = 0
    // 是否正在暂停
    private var isPaused: Boolean = false

    val mPresenter: CookbookPresenter by instance()

    override fun saveValue(mac: String, value: Int) {
        // Only a value of 5 for this device leaves the screen, and only while no completion is in
        // progress.
        if(mac == this.mac && value == 5 && !isFinishing){
            ViewUtils.launchActivity(this@ShortcutControlActivity, DeviceDetailActivity::class.java)
        }
    }

    /**
     * When w is true, the device confirmed a pause: the dialog gets the result, the button
     * switches to continue and the countdown stops. When w is false, only the dialog result and
     * isPaused change, and the button text and countdown stay as they were.
     */
    override fun setShortcutState(mac: String, w: Boolean) {
        if(this.mac == mac){
            pauseDialog.setSuccess(w)
            isPaused = w
            if(w){
                setControlText(R.string.continue_)
                countDownload.pause()
            }
        }
    }

    /**
     * Answer to the resend in onControl. On success the countdown restarts from the reported
     * cookingTime, the button reads pause again and the continue dialog closes. On failure a toast
     * shows and isPaused stays true, so the next press resends.
     */
    override fun showShortcutData(mac: String, data: ShortcutDataBean,z1: Boolean) {
        if(this.mac == mac){
            if(z1){
                setControlText(R.string.pause)
                cookingTime = data.params.cookingTime
                startCountDown(data.params.cookingTime,true)
                continueDialog.dismiss()
                isPaused = false
            }else{
                ViewUtils.showToast(this@ShortcutControlActivity, R.string.set_error)
            }
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.subscribeSysTopic(deviceType, mac)
        mPresenter.queryStatus(deviceType, mac)
        // The asset is read whole and closed by use. The popup and CookDetailActivity2 take their
        // menu names from this list.
        shortcutData = resources.assets.open("shortcut_name.json").use {
            Gson().fromJson(BufferedReader(InputStreamReader(it)).readText(), ShortcutListBean::class.java)
        }

        // The launching intent must carry a ShortcutDataBean under "content"; a missing extra
        // makes this cast fail.
        val deviceData = intent.getSerializableExtra("content") as ShortcutDataBean

        menuId = intent.getStringExtra("menuId") ?: ""
        val menuDataList = arrayListOf<MenuControlBean>()
        // "9001" fills the popup with the two meat entries and "9002" with the three seafood
        // entries. Any other menuId gives one entry named from the asset, so an id the asset lacks
        // gets an empty name.
        when{
            menuId == "9001" -> {
                menuDataList.addAll(meatList)
            }
            menuId == "9002" -> {
                menuDataList.addAll(seafoodList)
            }
            else -> {
                menuDataList.add(MenuControlBean(shortcutData.menuList.find { menuBean ->
                    menuId == menuBean.menuId
                }?.menuName ?: "", menuId))
            }
        }
        popupView = MenuListPopView(this@ShortcutControlActivity, menuDataList).apply {
            // The click passes the entry's menuId. The detail screen receives the asset's id and
            // name for it, each "" when the asset has no match.
            setMenuListClickListener { _menuId ->
                val intent = Intent(this@ShortcutControlActivity, CookDetailActivity2::class.java)
                intent.putExtra("id", findMenuIdById(this@ShortcutControlActivity, _menuId))
                intent.putExtra("is_shortcut", true)
                intent.putExtra("show", false)
                intent.putExtra("name", shortcutData.menuList.find { menuBean -> _menuId == menuBean.menuId }?.menuName ?: "")
                startActivity(intent)
            }
        }

        cookingTime = deviceData.params.cookingTime
        // Shows the total time before the switch decides whether the countdown runs.
        setCountDownTime(cookingTime)

        // Only 1 and 2 start a countdown. Any other switch value leaves just the set time shown,
        // with isPaused still false.
        when (deviceData.params.switch) {
            // 正在运行中
            1 -> {
                isPaused = false
                startCountDown(cookingTime,true)
                setControlText(R.string.pause)
            }
            // 正在暂停中
            2 -> {
                isPaused = true
                startCountDown(cookingTime,false)
                setControlText(R.string.continue_)
            }
        }

        // The device is taken as online on entry; onToggle changes this later for the same mac.
        setOnlineState(true)
    }

    /**
     * End stops the quick program (cookingType 4, as sendShortcut starts it); the device's
     * standby report (value 5) then leaves for the detail screen through saveValue.
     */
    override fun onFinishClick() {
        mPresenter.publishDown(deviceType, mac, Gson().toJson(FinishBean(FinishBean.ParamsBean(4))))
    }

    override fun onToggle(mac: String, state: Boolean) {
        if (this.mac == mac) {
            setOnlineState(state)
        }
    }

    override fun initData() {
        super.initData()
        setTitleText(R.string.shortcut_menu)
        countDownMode = true
        setMessage(R.string.cooking)
        ViewUtils.setVisible(rightIconIv,true)
        rightIconIv.setImageResource(R.drawable.navbar_icon_menu)
        rightIconIv.setOnClickListener { popupView.showPopupWindow(rightIconIv) }
        // Closing the complete dialog always leads to the detail screen, whether the timer in
        // onShortcutMessage closes it or the user does.
        completeDialog.setOnDismissListener {
            ViewUtils.launchActivity(this@ShortcutControlActivity, DeviceDetailActivity::class.java)
        }
        ViewUtils.setVisible(beginTv,false)
        ViewUtils.setVisible(controlLl,true)
    }

    override fun onRetry() {/*ignore*/}

    @SuppressLint("CheckResult")
    override fun onShortcutMessage(mac: String) {
        // finishCount lets this run once per activity instance, so repeated completion reports
        // neither reopen the dialog nor start another timer.
        if (this.mac == mac && finishCount == 0) {
            finishCount++
            isFinishing = true
            completeDialog.show()
            // Sleeps two seconds inside the emitter, on the schedulers set by IoMainTransformer.
            // It then closes the dialog if it is still showing, which fires the dismiss listener
            // from initData.
            Observable.create(object : ObservableOnSubscribe<Int> {
                @Throws(Exception::class)
                override fun subscribe(e: ObservableEmitter<Int>) {
                    Thread.sleep((2 * 1000).toLong())
                    e.onNext(1)
                }
            }).compose(IoMainTransformer()).subscribe({
                if(completeDialog != null && completeDialog.isShowing){
                    completeDialog.dismiss()
                }
            })
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    /**
     * A new level restarts the countdown from i, running, and records i as cookingTime.
     */
    override fun setShortcutLevel(mac: String, i: Int) {
        if(this.mac == mac){
            startCountDown(i,true)
            cookingTime = i
        }

    }

    /**
     * Any String posted on EventBus lands here, so each posted string is handled as a lost
     * connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        ViewUtils.showToast(this@ShortcutControlActivity, R.string.net_error_msg)
        ViewUtils.launchActivity(this@ShortcutControlActivity, DeviceDetailActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onControl() {
        // Nothing is sent unless the presenter reports online. When paused, the program is resent
        // by menuId and showShortcutData closes the continue dialog; otherwise a PauseBean is
        // published and setShortcutState reports the result to the pause dialog.
        if(mPresenter.online){
            // 暂停中的需要继续采取操作
            if(isPaused){
                // 重新执行
                mPresenter.sendShortcut(UserInfo.device.type, mac,menuId)
                continueDialog.show()
            }else{
                // 暂停功能
                pauseDialog.show()
                mPresenter.publishDown(UserInfo.device.type, mac, Gson().toJson(PauseBean()))
            }
        }else{
            ViewUtils.showToast(this@ShortcutControlActivity, R.string.mqtt_net_error)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if(!result.successList.isEmpty()){
            // Each list is joined with commas and the suffix text appended; for example, ["a","b"]
            // shows "a,b" followed by the success text.
            ViewUtils.showToast(this@ShortcutControlActivity, text = result.successList.joinToString(prefix = "", postfix = getString(R.string.download_success), separator = ","), duration = 1)
        }
        if(!result.errorList.isEmpty()){
            ViewUtils.showToast(this@ShortcutControlActivity, text = result.errorList.joinToString(prefix = "", postfix = getString(R.string.download_failed), separator = ","), duration = 1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always opens the detail screen instead of finishing this activity; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtils.launchActivity(this, DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCountDownEnd() {
    }

    override fun onBegin() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new RemindDialog built by buildUpdateMessage.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration spans onStart to onStop, so events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
