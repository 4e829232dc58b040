/*
 * Sets up the wheel pickers for a manual cook, fills them in again from a passed result, and
 * allows starting only in the right device state. initView attaches the presenter, reads mac and
 * type, sends a temperature query and subscribes the system topic. Each state report then reaches
 * saveValue, which keeps status and the presenter's deviceState equal. initData picks its wheel
 * lists from type, so type must already be set when it runs. Confirming the dialog turns the wheel
 * positions back into a ParameterBean for the next screen and closes this one.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import app.common.ext.showToast
import app.common.ext.singleClick
import app.common.ext.startActivity
import app.common.ext.twoDigits
import app.module.choose.ChooseModuleOptions
import app.view.BaseDeviceView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mvp.model.bean.ParameterBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.presenter.CommunicationPresenter
import common.app.ext.isGearModel501
import common.app.ext.isGearModel801
import kotlinx.android.synthetic.main.activity_custom_cook.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Manual (custom) cook of the device in UserInfo (DeviceDetailActivity op 50, the record list):
 * gear, blade direction, temperature and time are chosen on wheels and, once confirmed, sent to
 * CustomSureActivity as a ParameterBean ("content"). A DeviceStartResultBean "content" (a custom
 * cook ended early in BaseCustomActivity) preselects its remaining time, gear, temperature and
 * rotation.
 */
class CustomCookActivity : BaseActivity(), View.OnClickListener, BaseDeviceView {

    /**
     * The DSL runs when the activity object is built, but each singleton block runs only on its
     * first lookup. The named string lists come from the imported choose module.
     */
    override val kodein: Kodein = Kodein {
        import(ChooseModuleOptions.chooseModule)
        bind<CommunicationPresenter>() with singleton { CommunicationPresenter(this@CustomCookActivity) }
        // The temperature values CustomSureActivity sends, indexed as ParameterBean.temp.
        bind<ArrayList<Int>>() with singleton(creator = CustomSureActivity.CustomKodeinSetup.TemperatureList)
        // getString runs only when the dialog is first looked up, in initData, by which time the
        // activity has its resources.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@CustomCookActivity, getString(R.string.send_device_msg),
                    getString(R.string.custom_make_title)).apply { setSure(getString(R.string.affirm)) }
        }
    }

    private val mPresenter: CommunicationPresenter by instance()
    private val sureDialog: RemindTwoButtonDialog by instance()
    private val tempValues: ArrayList<Int> by instance()
    /**
     * The tags must match the choose module's bindings exactly, or the lookup throws on first use.
     */
    private val gearsData501: ArrayList<String> by instance("gears_data_501")
    private val gearsDataCf3: ArrayList<String> by instance("gears_data_cf3")
    private val gearsData101: ArrayList<String> by instance("gears_data_101")
    private val bladeData: ArrayList<String> by instance("blade_data")
    private val tempData: ArrayList<String> by instance("temp_data")
    private val tempDataCf3: ArrayList<String> by instance("temp_data_cf3")

    /**
     * mac and type stay empty until initView copies them from UserInfo.device.
     */
    private var mac = ""
    private var type = ""
    /**
     * Stays 0 until saveValue or onResume sets it, so the start button shows the cook error until
     * a state arrives.
     */
    private var status = 0

    /** The 501 and 801 models count gears from 1 (as BaseCustomActivity reads motorStatus), the others from 0. */
    private val gearOffset get() = if (isGearModel501(type) || isGearModel801(type)) 1 else 0

    override fun getLayoutId(): Int = R.layout.activity_custom_cook

    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        mPresenter.sendTempQuery(type, mac)
        mPresenter.subscribeSysTopic(type, mac)
    }

    override fun initData() {
        mTitleTv.setText(R.string.custom_type)
        backIv.setOnClickListener(this)
        beginBt.singleClick(this)
        val isCf3 = type == "CF3"
        // The CF3 check comes first. For example, a 501 or 801 model gets gearsData501 because its
        // gearOffset is 1, and any other type gets gearsData101.
        gearsWv.setData(if (isCf3) gearsDataCf3 else if (gearOffset == 1) gearsData501 else gearsData101)
        bladeWv.setData(bladeData)
        tempWv.setData(if (isCf3) tempDataCf3 else tempData)
        // Up to 8 hours, the longest time the custom control allows.
        hourWv.setData((0..8).map { it.twoDigits })
        minuteWv.setData((0..59).map { it.twoDigits })
        secondWv.setData((0..59).map { it.twoDigits })
        val bean = intent?.getSerializableExtra("content") as? DeviceStartResultBean
        if (bean != null) {
            val params = bean.params
            // Wheel positions are gear values minus the offset. For example, motorStatus 3 on a
            // 501 model selects position 2. coerceAtLeast keeps gear 0 on such a model at position
            // 0.
            gearsWv.setSelectedItemPosition((params.motorStatus - gearOffset).coerceAtLeast(0))
            bladeWv.setSelectedItemPosition(params.rotation)
            // indexOf returns -1 for a temperature missing from tempValues, and coerceAtLeast
            // turns that into the first entry.
            tempWv.setSelectedItemPosition(tempValues.indexOf(params.temp).coerceAtLeast(0))
            // The seconds split into the three wheels: 5430 gives hour 1, minute 30 and second 30.
            // A time above 8 hours clips only the hour wheel to 8 and keeps its minutes and
            // seconds.
            hourWv.setSelectedItemPosition((params.cookingTime / 3600).coerceAtMost(8))
            minuteWv.setSelectedItemPosition(params.cookingTime % 3600 / 60)
            secondWv.setSelectedItemPosition(params.cookingTime % 60)
        }
        sureDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // The gear is shifted back to device numbering by adding gearOffset. Blade and
                // temperature go as wheel positions. finish follows, so Back does not return to
                // this screen.
                startActivity(CustomSureActivity::class.java, "content", ParameterBean(
                        gearsWv.getSelectedItemPosition() + gearOffset, bladeWv.getSelectedItemPosition(),
                        tempWv.getSelectedItemPosition(), selectedTime()))
                finish()
            }
        })
    }

    /** The wheels' positions are the values they show, so the time is their sum in seconds. */
    private fun selectedTime() = hourWv.getSelectedItemPosition() * 3600 +
            minuteWv.getSelectedItemPosition() * 60 + secondWv.getSelectedItemPosition()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.beginBt -> {
                // The branches are tested in order. A zero time is refused even when the device is
                // offline, and being offline is reported before any state message.
                when {
                    selectedTime() == 0 -> showToast(R.string.time_null_error)
                    !mPresenter.online -> showToast(R.string.mqtt_net_error)
                    // Only an idle device (5) can start; 6 is downloading, 7 updating, the rest cooking.
                    status == 5 -> sureDialog.show()
                    status == 6 -> showToast(R.string.download_msg)
                    status == 7 -> showToast(R.string.update_error)
                    else -> showToast(R.string.cook_error)
                }
            }
        }
    }

    /**
     * Only reports for this device's mac change the wifi icon.
     */
    override fun onToggle(deviceId: String, flag: Boolean) {
        if (deviceId == mac) {
            wifiIv.setImageResource(if (flag) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
        }
    }

    /**
     * Reports for other devices are ignored. Each accepted value goes into the presenter too,
     * which is where onResume reads it back.
     */
    override fun saveValue(deviceId: String, value: Int) {
        if (deviceId == mac) {
            status = value
            mPresenter.deviceState = value
        }
    }

    override fun onResume() {
        super.onResume()
        // Takes the state from the presenter, which saveValue keeps equal to the last accepted
        // report.
        status = mPresenter.deviceState
    }

    override fun showError(msg: String, returnErrorCode: Int) {}

    override fun onRetry() {}

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached after the base teardown, so the presenter stops calling back into
        // the finished screen.
        mPresenter.detachView()
    }
}
