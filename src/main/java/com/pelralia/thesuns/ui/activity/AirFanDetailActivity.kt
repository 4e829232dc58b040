/*
 * Keeps the fan's online and power flags (isOnline, isOpen) and redraws the settings from both
 * through showSettings whenever either changes. initView attaches the presenter, takes mac and
 * productId from UserInfo.device, subscribes to the online topic, asks for the three property
 * names, then applies the presenter's current online flag. Every MQTT callback ignores reports
 * whose device id is not this mac. The presenter is detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.View
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import app.common.ext.twoDigits
import app.common.ext.singleClick as setDebouncedClick
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.presenter.AirFanDevicePresenter
import app.view.AirFanView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mqtt.model.AirFanInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import kotlinx.android.synthetic.main.activity_air_fan_detail.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The fan (productTag 3, templateType 2): power, and the current mode, countdown and swing angle,
 * each opening its own screen. The state comes over MQTT through AirFanDevicePresenter.
 */
class AirFanDetailActivity : BaseActivity(), View.OnClickListener, AirFanView {

    /**
     * Lazy, so the presenter is built with this activity only when mPresenter is first read, in
     * initView.
     */
    override val kodein by Kodein.lazy {
        bind<AirFanDevicePresenter>() with singleton { AirFanDevicePresenter(this@AirFanDetailActivity) }
    }
    private val mPresenter: AirFanDevicePresenter by instance()

    /**
     * Empty until initView; every device callback compares its id with this value.
     */
    private var mac = ""
    private var productId = ""
    /**
     * Both start false, so the settings stay hidden until the fan is reported online and switched
     * on.
     */
    private var isOnline = false
    private var isOpen = false

    override fun getLayoutId(): Int = R.layout.activity_air_fan_detail
    override fun initData() {}

    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        backIv.setDebouncedClick(this)
        rightIconIv.setDebouncedClick(this)
        powerIv.setDebouncedClick(this)
        modeLl.setDebouncedClick(this)
        timeLl.setDebouncedClick(this)
        angleLl.setDebouncedClick(this)
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
        // The names of the three settings come from the product's properties (updateFanProperty).
        mPresenter.loadPropertyByIdentify("mode", productId)
        mPresenter.loadPropertyByIdentify("countdown", productId)
        mPresenter.loadPropertyByIdentify("fan_pendulum_angle", productId)
        // Uses the online flag the presenter already holds, so a fan known to be online is queried
        // at once instead of waiting for the next online message.
        setFanFlag(mac, mPresenter.online)
    }

    override fun setFanFlag(deviceId: String, flag: Boolean) {
        if (mac == deviceId) {
            isOnline = flag
            showSettings(flag && isOpen)
            // Each online report, repeated ones included, sends a new state query.
            if (flag) mPresenter.queryState(mac, productId)
        }
    }

    /** isLinked is true for a query ack and false for a report; both carry the switch alone. */
    override fun updateFanStatus(deviceId: String, isFire: Boolean, isLinked: Boolean) {
        if (mac == deviceId) {
            isOpen = isFire
            showSettings(isOnline && isOpen)
        }
    }

    override fun showAirFanInfo(device: String, info: AirFanInfoBean) {
        if (mac == device) {
            isOpen = info.switch
            showSettings(isOnline && isOpen)
            modeTv.text = info.mode.key.toString()
            // The remaining minutes win over the set countdown; neither shows the set-time prompt.
            val minutes = if (info.countdown_left > 0) info.countdown_left else info.countdown.key
            timeTv.text = if (minutes > 0) formatTime(minutes) else getString(R.string.set_time)
            angleTv.text = info.fan_pendulum_angle.key.toString()
        }
    }

    /** Minutes shown as two-digit hours and minutes, e.g. 75 gives "01:15". */
    private fun formatTime(minutes: Int): String {
        // 75 minutes become 4500 seconds, which CommonUtils splits into hour 1 and minute part 15.
        val seconds = minutes * 60
        return twoDigits(CommonUtils.toHours(seconds)) + ":" + twoDigits(CommonUtils.toMinutesPart(seconds))
    }

    /** The settings show only while the fan is online and on; the power button always shows. */
    private fun showSettings(show: Boolean) {
        // An offline fan shows the power button as off even if its last reported switch was on.
        powerIv.isSelected = show
        modeLl.setVisible(show)
        timeLl.setVisible(show)
        angleLl.setVisible(show)
    }

    override fun updateFanProperty(deviceId: String, result: StdPropertyDB) {
        // Same mapping as showFanPropertyList, for one property at a time; any other identify
        // changes nothing.
        when (result.identify) {
            "mode" -> modeNameTv.text = result.propertyName
            "countdown" -> timeNameTv.text = result.propertyName
            "fan_pendulum_angle" -> angleNameTv.text = result.propertyName
        }
    }

    override fun showFanDetail(result: DeviceDetailInfoBean.DataBean) {
        // Only the model is kept, written to the shared UserInfo.device.
        UserInfo.device.deviceTypeModel = result.model
    }

    override fun showFanDeviceInfo(result: DeviceInfoBean) {
        mTitleTv.text = UserInfo.device.name
    }

    override fun showFanPropertyList(result: List<PropertyBean.DataBean>) {
        // A later entry with the same identify overwrites an earlier one's label.
        for (bean in result) {
            when (bean.identify) {
                "mode" -> modeNameTv.text = bean.propertyName
                "countdown" -> timeNameTv.text = bean.propertyName
                "fan_pendulum_angle" -> angleNameTv.text = bean.propertyName
            }
        }
    }

    /** Page type 20 is the web page of the filter/shop, as on the air purifier. */
    override fun showFanNextMenu(info: NextMenuInfoBean, position: Int) {
        // Any other position is ignored.
        if (position == 20) {
            val intent = Intent(this, AirWebActivity::class.java)
            // Missing data gives an empty url and image; content may be passed as null.
            intent.putExtra("url", info.data?.shopUrl ?: "")
            intent.putExtra("image", info.data?.shopImage ?: "")
            intent.putExtra("content", info.data?.airFilerElements)
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.rightIconIv -> startActivity(AirFanMoreActivity::class.java)
            R.id.powerIv -> {
                // Power is sent only when online; offline shows a toast instead.
                if (isOnline) mPresenter.setSwitch(mac, productId, !isOpen) else showToast(R.string.offline_type1)
            }
            R.id.modeLl -> startActivity(AirFanModelActivity::class.java)
            R.id.timeLl -> startActivity(AirFanTimeActivity::class.java)
            R.id.angleLl -> startActivity(AirFanAngleActivity::class.java)
            else -> {}
        }
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * A negative code gets the generic net_error toast; any other code goes to ErrorToastHelper.
     */
    override fun showError(msg: String, returnErrorCode: Int) {
        if (returnErrorCode < 0) showToast(R.string.net_error)
        else ErrorToastHelper.instance.showErrorMessage(this, returnErrorCode)
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so a name changed on another screen shows on return.
        mTitleTv.text = UserInfo.device.name
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRetry() {}
}
