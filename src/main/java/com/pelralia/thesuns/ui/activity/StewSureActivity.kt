/*
 * Confirms a stew run on the current device and then hands off to the control screen. initView
 * attaches the view to its presenter, copies the device from UserInfo, queries and subscribes, and
 * then sends the temperature and time taken from the intent. The presenter answers through the
 * BoilWaterView callbacks: onToggle sets the network icon, saveValue keeps the device status, and
 * setBoilTime opens StewControlActivity and closes this screen. A retry through onRecentClick
 * re-sends the same values only when the presenter is online and the stored status allows it.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.ImageView

import com.pelralia.thesuns.R
import app.view.BoilWaterView
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BoilWaterPresenter
import app.device.util.CommonUtils

import app.view.util.ViewUtils

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StewSureActivity : BaseSureActivity(), BoilWaterView {

    /**
     * The presenter is a singleton within this activity's own lazy container and is built with the
     * activity, so mPresenter resolves to that one instance.
     */
    override val kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@StewSureActivity) }
    }

    private val mPresenter: BoilWaterPresenter by instance()
    private var deviceMac = ""
    private var deviceType = ""
    private var temperature = 0
    private var cookingTime = 0
    private var navigatedCount = 0
    private var deviceStatus = 0

    override fun initView() {
        startTimer()
        mPresenter.attachView(this)
        // onToggle and setBoilTime compare against these copies, while saveValue reads
        // UserInfo.device.mac directly.
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.sendTempQuery(deviceType, deviceMac)
        mPresenter.subscribeSysTopic(deviceType, deviceMac)
        // A missing extra yields 0, and that 0 is sent unchanged by sendBoilWaterTime here and on a
        // later retry.
        temperature = intent.getIntExtra("temp", 0)
        cookingTime = intent.getIntExtra("cookingTime", 0)
        mPresenter.sendBoilWaterTime(temperature, cookingTime)
        setTitleRes(R.string.stew)
    }

    override fun onToggle(mac: String, enable: Boolean) {
        if (deviceMac == mac) {
            findViewById<ImageView>(R.id.netIv).setImageResource(CommonUtils.getWifiIcon(enable))
        }
    }

    override fun saveValue(mac: String, boil: Int) {
        if (UserInfo.device.mac == mac) {
            // The status starts at 0, so a retry before any status arrives falls through to the
            // cook_error branch.
            deviceStatus = boil
        }
    }

    override fun onRecentClick() {
        if (!mPresenter.online) {
            ViewUtils.showToast(this, R.string.mqtt_net_error)
            return
        }
        // only status 5 lets the cooking start again
        when (deviceStatus) {
            5 -> mPresenter.sendBoilWaterTime(temperature, cookingTime)
            6 -> ViewUtils.showToast(this, R.string.download_msg)
            7 -> ViewUtils.showToast(this, R.string.update_error)
            else -> ViewUtils.showToast(this, R.string.cook_error)
        }
    }

    override fun setBoilTime(mac: String, data: BoilWaterTimeBean, finish: Boolean) {
        // The counter makes the hand-off happen once: a second reply for the same mac finds the
        // counter at 1 and is skipped.
        if (deviceMac == mac && navigatedCount == 0) {
            val hashMap = HashMap<String, Int>()
            hashMap["temp"] = temperature
            hashMap["cookingTime"] = cookingTime
            ViewUtils.startActivity(this, StewControlActivity::class.java, "data", data.params)
            finish()
            navigatedCount ++
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * This screen leaves these callbacks empty, so those presenter events have no effect here.
     */
    override fun showError(msg: String, repeat: Int) {
    }

    override fun setBoilLevel(mac: String, level: Int) {
    }

    override fun setBoilParams(mac: String, level: Int, open: Boolean, mode: Int) {
    }

    override fun setBoilFlag(mac: String, boil: Boolean) {
    }
}
