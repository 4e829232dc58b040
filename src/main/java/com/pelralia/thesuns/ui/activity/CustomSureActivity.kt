/*
 * Confirms and starts a custom cooking run on the current device. initView reads the ParameterBean
 * passed under "content", turns its temperature index into a value through an injected list and
 * asks the presenter to start; results come back through the ShortcutStartView callbacks. Each
 * callback that carries a MAC is ignored unless it matches the device captured in initView. The
 * status code kept by saveValue decides what a recent-click retry does, and the EventBus handlers
 * for download results and messages are active only while the activity is started.
 */
package com.pelralia.thesuns.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.ParameterBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.R
import app.view.ShortcutStartView
import com.pelralia.thesuns.mvp.presenter.CustomPresenter
import app.device.util.CommonUtils
import app.common.ext.isDeviceTypeValid
import app.common.ext.isMMFSeries
import app.common.ext.startActivity as launchActivity
import app.common.ext.showToast
import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import kotlin.properties.Delegates

class CustomSureActivity : BaseSureActivity(),ShortcutStartView {

    /**
     * Kodein.lazy runs the setup only when an injected property is first read, which happens in
     * initView.
     */
    override val kodein: Kodein = Kodein.lazy(false, CustomKodeinSetup(this))

    /**
     * Assigned in initView; Delegates.notNull throws if it is read before that.
     */
    private var data : ParameterBean by Delegates.notNull()
    /**
     * Maps positions to temperatures; data.temp is used as an index into it.
     */
    private val tempData : ArrayList<Int> by instance()
    private val mPresenter : CustomPresenter by instance()

    /**
     * Copied from data so the retry path sends the same time.
     */
    private var time: Int = 0
    /**
     * Holds the last value saveValue stored for this device. It stays 0 until one arrives, and
     * onRecentClick treats 0 as the default case.
     */
    private var errorCode = 0
    private var deviceMac: String = ""

    override fun onShortcutStarted(mac: String, result: DeviceStartResultBean, isSuccess: Boolean) {
        if(mac == deviceMac) {
            if (isSuccess) {
                // The start result is passed to the next screen under the same "content" key this
                // activity read its own extra from. Finishing then removes this confirm screen
                // from the back stack.
                launchActivity(BaseCustomActivity::class.java, "content", result)
                finish()
            } else {
                showToast(R.string.set_error)
            }
        }
    }

    override fun setShortcutRange(mac: String, lower: Int, upper: Int) {

    }

    override fun setShortcutFlag(mac: String, isSet: Boolean) {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun onShortcutError(mac: String) {
    }

    override fun initView() {
        startTimer()
        mPresenter.attachView(this)
        deviceMac = UserInfo.device.mac
        // The cast throws if the extra is missing or of another type, so the launching code must
        // put a ParameterBean under "content".
        data = intent.getSerializableExtra("content") as ParameterBean
        time = data.time
        mPresenter.queryDeviceStatus(UserInfo.device.type,deviceMac)
        mPresenter.queryOnlineStatus(UserInfo.device.type,deviceMac)
        // data.temp is a position, not degrees: for a CF3 device, index 3 gives 100, and an index
        // past the end of the list throws.
        mPresenter.startCustom(UserInfo.device.type,deviceMac, 1,time,data.gears,data.blade,tempData[data.temp],2 )
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.custom_type)
    }

    override fun onToggle(mac: String, isActive: Boolean) {
       if(mac == deviceMac) {
           // Looked up on every call instead of being cached; the icon follows the isActive flag.
           val mNetIv = findViewById<ImageView>(R.id.netIv)
           mNetIv.setImageResource(CommonUtils.instance.getWifiIcon(isActive))
       }
    }

    override fun saveValue(mac: String, value: Int) {
       if(mac == deviceMac) {
           errorCode = value
       }
    }
    override fun onSaved() {
       showToast(R.string.net_timeout)
    }

    override fun  onRecentClick() {
        // Checked before errorCode, so no retry or error message is shown while the connection is
        // down.
        if(!mPresenter.isConnected){
            showToast(R.string.mqtt_net_error)
            return
        }
        when(errorCode){
            5 -> {
                // Sends the same start request as initView again, with the same time, gears, blade
                // and temperature.
                mPresenter.startCustom(UserInfo.device.type,deviceMac, 1,time,data.gears,data.blade,tempData[data.temp],2 )
            }
            6 -> {
                showToast(R.string.download_msg)
            }
            7 -> {
                showToast(R.string.update_error)
            }
            else -> {
                // Also covers 0, the value before any saveValue call for this device.
                showToast(R.string.cook_error)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        //提示下载资源结果
        if (result.successList.isNotEmpty()) {
            // The names in each list are joined with commas before the suffix text. When both
            // lists have entries, two toasts are requested.
            showToast(msg = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(msg = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is created and shown for each event received.
        val dialog = RemindDialog(this, buildUpdateMessage(event))
        dialog.show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps both subscriber methods active only
        // between start and stop. The calls must stay paired, because EventBus throws when the
        // same subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }



    /**
     * Binds only the presenter and the temperature list; the presenter's creator reaches the
     * activity through this setup.
     */
    class CustomKodeinSetup(private val activity: CustomSureActivity) : (Kodein.MainBuilder) -> Unit {

        class PresenterProvider(private val kodeinSetup: CustomKodeinSetup) : (NoArgSimpleBindingKodein<*>) -> CustomPresenter{
            override fun invoke(binding: NoArgSimpleBindingKodein<*>): CustomPresenter = CustomPresenter(kodeinSetup.activity)
        }

        object TemperatureList : (NoArgSimpleBindingKodein<*>) -> ArrayList<Int> {
            override fun invoke(binding: NoArgSimpleBindingKodein<*>): ArrayList<Int> {
                // CF3 gets a fixed six-entry list: 0, 40, 65, 100, 120, 140. Every other type gets
                // 0, then 37 unless it is KAMCP101, then 40 to 140 in steps of five.
                val list = ArrayList<Int>()
                list.add(0)
                when {
                    UserInfo.device.type == "CF3" -> {
                        list.add(40)
                        list.add(65)
                        list.add(100)
                        list.add(120)
                        list.add(140)
                    }
                    else -> {
                        if (UserInfo.device.type != "KAMCP101") {
                            list.add(37)
                        }
                        // temp runs from 8 to 28 inclusive, which adds 40 through 140.
                        var temp = 8
                        while (temp <= 28) {
                            list.add(temp * 5)
                            temp++
                        }
                        if (isMMFSeries(UserInfo.device.type)) {
                            // This inserts by position: with 37 present, index 14 holds 100, so 98
                            // goes just before it and 160 is appended after 140.
                            list.add(14, 98)
                            list.add(160)
                        }
                        if (isDeviceTypeValid(UserInfo.device.type)) {
                            // Kotlin names the index form removeAt, so these calls remove by
                            // element; a value that is not in the list leaves it unchanged.
                            list.remove(37)
                            list.remove(160)
                        }
                    }
                }
                return list
            }
        }

        override fun invoke(builder: Kodein.MainBuilder) {
            builder.bind<CustomPresenter>() with builder.singleton(creator = PresenterProvider(this))
            // Untagged, so the activity's tempData property resolves to this list.
            builder.bind<ArrayList<Int>>() with builder.singleton(creator = TemperatureList)
        }
    }
}
