/*
 * Confirms a boil-water request for the user's current device. On start it sends the command with
 * the temperature from the "temp" extra, then reacts to presenter callbacks. Each callback that
 * carries a mac is ignored unless it matches the device. A retry click resends only when the
 * presenter is online and the saved status is 5. The first boil-time callback for the device opens
 * the control screen and closes this one.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.ImageView
import app.common.ext.startActivity as startActivityWithExtra
import app.common.ext.showToast as toast
import com.pelralia.thesuns.R
import app.view.BoilWaterView
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BoilWaterPresenter
import app.device.util.CommonUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BoilWaterSureActivity : BaseSureActivity(), BoilWaterView {

    private val mPresenter: BoilWaterPresenter by instance()
    private var mac = ""
    private var deviceType = ""
    private var targetTemp = 0
    private var workStatus = 0
    // Keeps the control screen from being opened more than once
    private var navigatedCount = 0


    /**
     * The presenter is built lazily from this activity's own Kodein container, with the activity
     * passed to its constructor, so the singleton scope covers only this activity instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton {
            BoilWaterPresenter(
                this@BoilWaterSureActivity
            )
        }
    }

    /**
     * The presenter is attached before any command is sent, so early callbacks reach this view.
     */
    override fun initView() {
        startTimer()
        mPresenter.attachView(this)
        val user = UserInfo
        mac = user.device.mac
        deviceType = user.device.type
        mPresenter.sendTempQuery(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        // A missing "temp" extra gives 0, which is sent as is; the value is kept for retries and
        // for the control screen.
        targetTemp = intent.getIntExtra("temp", 0)
        mPresenter.sendBoilWater(targetTemp)
        setTitleRes(R.string.fire_water)
    }

    override fun showError(msg: String, type: Int) {

    }

    override fun onToggle(mac: String, onOff: Boolean) {
        if (this.mac == mac) {
            findViewById<ImageView>(R.id.netIv).setImageResource(CommonUtils.getWifiIcon(onOff))
        }
    }

    override fun saveValue(mac: String, status: Int) {
        // Compares against UserInfo directly instead of this.mac; both come from the same device
        // record set in initView.
        if (UserInfo.device.mac == mac) {
            workStatus = status
        }
    }

    override fun onRecentClick() {
        if (mPresenter.online) {
            // 5: ready for the command, 6: downloading, 7: updating
            when (workStatus) {
                5 -> mPresenter.sendBoilWater(targetTemp)
                6 -> toast(R.string.download_msg)
                7 -> toast(R.string.update_error)
                else -> toast(R.string.cook_error)
            }
        } else {
            toast(R.string.mqtt_net_error)
        }
    }

    override fun setBoilParams(mac: String, mainIndex: Int, boilWaterFlag: Boolean, boilWaterTemp: Int) {

    }

    override fun setBoilTime(mac: String, data: BoilWaterTimeBean, boilTimelFlag: Boolean) {
        // The count is raised after finish(), so later boil-time callbacks that arrive before
        // destruction are ignored; the data payload itself is not read.
        if (this.mac == mac && 0 == navigatedCount) {
            startActivityWithExtra(BoilWaterControlActivity::class.java, "temp", targetTemp)
            finish()
            navigatedCount++
        }
    }

    override fun setBoilFlag(mac: String, boilWaterFlag: Boolean) {

    }

    override fun setBoilLevel(mac: String, level: Int) {

    }

    /**
     * Pairs with attachView in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
