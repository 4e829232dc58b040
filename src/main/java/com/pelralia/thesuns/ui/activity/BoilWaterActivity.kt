/*
 * Lets the user choose a boiling temperature for the current device and, when the device's last
 * reported work state is 5, confirm it in a dialog and open the confirmation screen with that
 * temperature. The presenter is attached and then subscribes to and queries the device from
 * UserInfo. Its callbacks onToggle and saveValue update the online flag and workState, which the
 * begin button reads on each click. The back icon and the back key both open the device detail
 * screen, and the presenter is detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.KeyEvent
import app.common.ext.singleClick as clickWithObject
import app.util.ext.isSpecialDevice
import app.common.ext.startActivity as openActivity
import app.common.ext.startActivity as openActivityWithExtra
import app.common.ext.showToast
import app.common.ext.setVisible as visible
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.view.BoilWaterView
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BoilWaterPresenter
import kotlinx.android.synthetic.main.activity_boil_water.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * des [烧开水]
 */
class BoilWaterActivity : BaseActivity(), BoilWaterView {
    /**
     * Holds the last value saveValue received for the current device's mac; 7 and 6 show messages,
     * 5 opens the dialog, anything else shows an error toast.
     */
    private var workState: Int = 0
    /**
     * Holds the temperature taken from the wheel or from a "temp" extra, which is what the
     * confirmation screen receives.
     */
    private var selectedTemp: Int = 0
    /**
     * The lazy container builds each singleton once, on first access through the delegated
     * properties below.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@BoilWaterActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@BoilWaterActivity, getString(R.string.send_device_msg), getString(R.string.water_sure_title))
                    .apply {
                        this.setSure(getString(R.string.affirm))
                    }
        }
        // Builds 64 entries as 37 + i for i in 0..63, so index i holds 37 + i and the list runs
        // from 37 to 100.
        bind<ArrayList<Int>>() with singleton {
            ArrayList<Int>().apply {
                for (i in 0 until 64) {
                    add(37 + i)
                }
            }
        }
    }
    private val mPresenter: BoilWaterPresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance()
    private val tempList: ArrayList<Int> by instance()

    override fun getLayoutId() = R.layout.activity_boil_water
    override fun initView() {
        // Uses the same UserInfo device for both the subscription and the temperature query.
        mPresenter.attachView(this)
        val user = UserInfo.device
        mPresenter.subscribeSysTopic(user.type, user.mac)
        mPresenter.sendTempQuery(user.type, user.mac)
    }

    override fun initData() {
        countDownloadView.maxValue = 100
        countDownloadView.currentValue = 0
        rightIconIv.visible(true)
        mTitleTv.setText(R.string.fire_water)
        //点击事件
        backIv.clickWithObject {
            openActivity(DeviceDetailActivity::class.java)
        }

        //下发水杯烧开水
        tempWv.setData(tempList)
        tempWv.setCyclic(false)
        selectedTemp = 100
        // Selects the last index, 63, which holds 100; a positive "temp" extra can move this
        // selection below.
        tempWv.selectedItemPosition = tempList.size - 1
        beginBt.clickWithObject {
            // The online check runs first, so an offline device gets neither a state message nor
            // the dialog.
            if (!mPresenter.online) {//设备没有链接到服务器
                this.showToast(R.string.mqtt_net_error)
                return@clickWithObject
            }
            when (workState) {
                7 -> this.showToast(R.string.update_error)
                6 -> this.showToast(R.string.download_msg)
                5 -> {
                    // The dialog is one shared instance, so its listener is replaced on every
                    // click.
                    mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                        override fun onYesButtonClick() {
                            // Reads the wheel when Yes is pressed, not when the dialog opened;
                            // position 0 sends 37.
                            selectedTemp = tempList[tempWv.selectedItemPosition]
                            this@BoilWaterActivity.openActivityWithExtra(BoilWaterSureActivity::class.java, "temp", selectedTemp)
                        }
                    })
                    mDialog.show()

                }
                else -> this.showToast(R.string.cook_error)
            }
        }

        //传入温度时选中该温度
        selectedTemp = intent.getIntExtra("temp", 0)
        // A missing extra reads as 0, which keeps the default selection.
        if (selectedTemp > 0) {
            tempWv.selectedItemPosition = tempList.indexOf(selectedTemp)
        }
        val user = UserInfo.device
        //刷新设备在线状态
        onToggle(user.mac, mPresenter.online)
        //特定机型显示不同提示
        if (isSpecialDevice(user.type)) {
            msgTv.setText(R.string.water_msg1)
        }
    }

    override fun onToggle(mac: String, online: Boolean) {
        // Ignores events for other devices.
        if (UserInfo.device.mac == mac) {
            mPresenter.online = online
            rightIconIv.setImageResource(if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
        }
    }

    override fun saveValue(mac: String, value: Int) {
        // State values for other macs are dropped, so workState reflects only the current device.
        if (UserInfo.device.mac == mac) {
            workState = value
        }
    }

    override fun setBoilLevel(mac: String, height: Int) {}
    override fun setBoilTime(mac: String, data: BoilWaterTimeBean, isReplay: Boolean) {}

    override fun setBoilParams(mac: String, level: Int, flag: Boolean, value: Int) {}
    override fun onRetry() {}
    override fun setBoilFlag(mac: String, flag: Boolean) {}

    override fun showError(s: String, isReplay: Int) {}

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Back opens the device detail screen instead of the default handling, and returning true
     * consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.openActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A reused activity reselects a passed positive temperature the same way initData does.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            selectedTemp = intent.getIntExtra("temp", 0)
            if (selectedTemp > 0) {
                tempWv.selectedItemPosition = tempList.indexOf(selectedTemp)
            }
        }
    }

}
