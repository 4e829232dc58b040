/*
 * Confirms a quick kneading operation on the current device and sends it to the device through
 * KneadPresenter. On opening, it takes the operation type, time and title from
 * UserInfo.operateData and the device mac and type from UserInfo.device, then sends a state query,
 * a topic subscription and the kneading command. Presenter callbacks for other devices are
 * ignored. Matching callbacks update the network icon and the cached device state, and the first
 * parameter report switches to the control screen. The presenter is a singleton within this
 * activity's own Kodein container; it is attached in initView and detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import app.view.util.ViewUtils.startActivity as openActivity
import app.common.ext.showToast
import com.pelralia.thesuns.R
import app.view.DeviceSettingView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.KneadPresenter
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_sure.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 快捷操作确认界面
 */
class ShortcutOperateSureActivity : BaseSureActivity(),DeviceSettingView {

    /**
     * Last state value reported through saveValue. It starts at 0, so until a report arrives a
     * retry falls to the cook_error toast.
     */
    private var deviceState = 0
    private var operateType = 0
    private var currentTime = 0

    private val mPresenter : KneadPresenter by instance()
    private var navigated = 0
    private var mac = ""
    private var menuType = ""

    override val kodein: Kodein = Kodein.lazy {
        bind<KneadPresenter>() with singleton {KneadPresenter(this@ShortcutOperateSureActivity)}
    }

    override fun initView(){
        startTimer()
        // These values are read only once, so a retry resends the operation captured here even if
        // UserInfo.operateData changes later.
        operateType = UserInfo.operateData.type
        currentTime = UserInfo.operateData.currentTime
        mac = UserInfo.device.mac
        menuType = UserInfo.device.type
        mPresenter.attachView(this)
        mPresenter.sendTempQuery(menuType, mac)
        mPresenter.subscribeSysTopic(menuType, mac)
        mPresenter.sendKneading(operateType, currentTime)
        setTitleRes(UserInfo.operateData.titleText)
    }

    override fun onToggle(mac: String, on: Boolean) {
        if(this.mac == mac){
            netIv.setImageResource(CommonUtils.getWifiIcon(on))
        }
    }

    override fun saveValue(mac: String, value: Int) {
        if(UserInfo.device.mac == mac){
            deviceState = value
        }
    }

    override fun onRecentClick() {
        if(!mPresenter.online){
            this.showToast(R.string.mqtt_net_error)
            return
        }
        // Only state 5 resends the command; 6 and 7 show their own messages, and any other value
        // shows cook_error.
        if(deviceState == 5){
            mPresenter.sendKneading(operateType, currentTime)
        } else if (deviceState == 6) {
            this.showToast(R.string.download_msg)
        } else if (deviceState == 7) {
            this.showToast(R.string.update_error)
        } else {
            this.showToast(R.string.cook_error)
        }
    }

    override fun setDeviceParams(mac: String, wifi: Int, filter: Boolean, low: Int) {
        // The counter lets only the first matching parameter report open
        // ShortcutOperateControlActivity. Later reports that arrive before the activity is gone do
        // not start a second control screen.
        if(this.mac == mac && navigated == 0){
            openActivity(this, ShortcutOperateControlActivity::class.java)
            finish()
            navigated += 1
        }
    }

    override fun setDeviceSetting(mac: String, level: Int) {
    }

    override fun setDeviceMode(mac: String, on: Boolean, level: Int) {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onDeviceMessage(mac: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
