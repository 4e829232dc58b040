/*
 * Confirms a shortcut menu on the current device and hands off to the shortcut control screen once
 * the device answers. initView queries the device state, subscribes to its topic, normalizes the
 * menu id from the intent and sends the shortcut through CookbookPresenter. showShortcutData then
 * either opens ShortcutControlActivity or shows set_error. The retry button resends the shortcut
 * only when the presenter is online and the cached state is 5. Between onStart and onStop, the
 * activity also receives EventBus download results and message events on the main thread and shows
 * them as toasts or a RemindDialog.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import app.view.ShortcutDataView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookbookPresenter
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_sure.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 快捷菜单确认界面
 */
class ShortcutSureActivity : BaseSureActivity(),ShortcutDataView{

    /**
     * Set by saveValue for this device only; until a report arrives it stays 0, which sends
     * retries to the cook_error toast.
     */
    private var deviceState = 0
    /**
     * Holds the normalized menu id, which is used for both the first send and retries and is
     * passed to the control screen.
     */
    private var menuId = ""

    private val mPresenter : CookbookPresenter by instance()
    private var mac = ""

    override val kodein: Kodein = Kodein.lazy {
        bind<CookbookPresenter>() with singleton {CookbookPresenter(this@ShortcutSureActivity)}
    }

    override fun showShortcutData(mac: String, data: ShortcutDataBean, repeat: Boolean) {
        if(this.mac == mac){
            // When repeat is true, the returned data and the normalized menu id are passed as
            // "content" and "menuId" extras to ShortcutControlActivity, and this screen closes.
            // When repeat is false, the user stays here and can retry.
            if(repeat){
                val intent = Intent(this, ShortcutControlActivity::class.java)
                intent.putExtra("content", data)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
                finish()
            } else {
                this.showToast(R.string.set_error)
            }
        }
    }

    override fun initView(){
        startTimer()
        mac = UserInfo.device.mac
        mPresenter.attachView(this)
        mPresenter.sendTempQuery(UserInfo.device.type,mac)
        mPresenter.subscribeSysTopic(UserInfo.device.type,mac)
        // A missing extra becomes an empty string, which no case below matches, so it is sent
        // unchanged.
        menuId = intent.getStringExtra("menuId")?:""
        // 子菜单编号统一为所属菜单编号
        when(menuId){
            "90010" -> {
                menuId = "9001"
            }
            "90011" -> {
                menuId = "9001"
            }
            "90020" -> {
                menuId = "9002"
            }
            "90021" -> {
                menuId = "9002"
            }
            "90022" -> {
                menuId = "9002"
            }
        }
        // After the when block, "90021" has become "9002" and "90011" has become "9001"; every
        // other id, for example "9003", is sent as received.
        mPresenter.sendShortcut(UserInfo.device.type,mac,menuId)
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.shortcut_menu)
    }

    override fun onToggle(mac: String, on: Boolean) {
        if(this.mac == mac){
            netIv.setImageResource(CommonUtils.getWifiIcon(on))
        }
    }

    override fun saveValue(mac: String, value: Int) {
        if(this.mac == mac){
            deviceState = value
        }
    }

    override fun setShortcutState(mac: String, result: Boolean) {
    }

    override fun setShortcutLevel(mac: String, state: Int) {
    }
    
    override fun onRecentClick() {
        if(!mPresenter.online){
            this.showToast(R.string.mqtt_net_error)
            return
        }
        // Uses the same state codes as the quick operation screen: only 5 resends, 6 and 7 show
        // download_msg and update_error, and anything else shows cook_error.
        if(deviceState == 5){
            mPresenter.sendShortcut(UserInfo.device.type,mac,menuId)
        } else if (deviceState == 6) {
            this.showToast(R.string.download_msg)
        } else if (deviceState == 7) {
            this.showToast(R.string.update_error)
        } else {
            this.showToast(R.string.cook_error)
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onShortcutMessage(mac: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // The names in each list are joined with commas and the resource text is appended. For
        // example, a successList of ["A","B"] gives the toast "A,B" followed by the
        // download_success text. Success and error lists each get their own toast.
        if (!event.successList.isEmpty()) {
            this.showToast(msg = "${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            this.showToast(msg = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every MessageEvent opens a new RemindDialog showing text built from that event.
        val updateMsg = buildUpdateMessage(event)
        RemindDialog(this, updateMsg).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val currentOrientation = resources.configuration.orientation
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the two @Subscribe handlers only get
        // events while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
