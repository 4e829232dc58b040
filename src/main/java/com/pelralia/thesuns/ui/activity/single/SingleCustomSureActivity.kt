/*
 * Introduction and confirmation page for a single custom recipe. initView reads the device from
 * UserInfo, attaches a CustomCookPresenter, subscribes to the online topic and queries the work
 * mode. It then builds one set-command payload from the "data" extra and sends it. The confirm
 * click publishes that same payload, but only when the device is online and cookStatus is 0. The
 * saveCustomCook callback opens SingleCustomActivity once and closes this page, and EventBus
 * events are received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import app.common.ext.showToast as showTips
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.CustomCookBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.cook.presenter.CustomCookPresenter
import app.view.cook.CustomCookView
import com.pelralia.thesuns.ui.activity.BaseSureActivity
import app.device.util.CommonUtils
import app.device.util.DeviceMqttManager
import kotlinx.android.synthetic.main.activity_sure.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import kotlin.properties.Delegates

/**
 * 单体自定义食谱的介绍页面
 */

class SingleCustomSureActivity : BaseSureActivity(), CustomCookView {
    /**
     * CustomCookView callbacks this page does not use are left as no-ops.
     */
    override fun showEmpty() {}
    override fun hideLoading() {}

    override fun showError(msg: String, errorCode: Int) {}


    override fun showCustomCook(mac: String, data: CustomCookBean) {}
    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {}
    override fun showProperty(id: String, info: StdPropertyDB) {}
    override fun showNextMenu(info: NextMenuInfoBean) {}

    /**
     * 已启动自定义烹饪页面的次数
     */
    private var launchCount = 0

    /**
     * Reacts only to this page's device and only the first time; launchCount stops a repeated
     * callback from opening a second SingleCustomActivity.
     */
    override fun saveCustomCook(mac: String, data: CustomCookBean, success: Boolean) {
        if (mac == deviceMac&&launchCount==0) {
            //成功保存食谱
            val intent = Intent(this, SingleCustomActivity::class.java)
            intent.putExtra("name", cookName)
            // The !! throws if the "data" extra was missing or not an ArrayList.
            intent.putExtra("data", paramList!!)
            intent.putExtra("content", dataList)
            startActivity(intent)
            finish()
            launchCount++
        }
    }

    /**
     * Reading this before initView assigns it throws IllegalStateException.
     */
    private var mPresenter: CustomCookPresenter by Delegates.notNull()

    /**
     * Seeded from presenter.deviceState in initView, updated by setItemValue, and used by
     * onRecentClick to decide between publishing and a tip.
     */
    private var cookStatus: Int = 0
    private var deviceMac = ""
    private var productId = ""

    /**
     * Null when the "data" extra was absent or not an ArrayList; then no payload is built and
     * confirming publishes nothing.
     */
    private var paramList: ArrayList<ParamBean>? = null
    private var dataList: ArrayList<ChooseInfoData> by Delegates.notNull()
    private var cookName = ""

    override fun initView() {
        startTimer()

        mPresenter = CustomCookPresenter(this)
        val info = UserInfo
        deviceMac = info.device.mac
        productId = info.device.productId
        mPresenter.attachView(this)

        //设备改变状态时候更新底部的图标
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, deviceMac)
        mPresenter.sendWorkModeQuery(productId, deviceMac)

        cookStatus = mPresenter.deviceState

        cookName = intent.getStringExtra("name") ?: ""
        paramList = intent.getSerializableExtra("data") as? ArrayList<ParamBean>
        // Unlike paramList, this is a hard cast, so a missing "content" extra throws here.
        dataList = intent.getSerializableExtra("content") as ArrayList<ChooseInfoData>

        paramList?.apply {
            //定义属性值
            val cookMode = find{ it.name == "cook_mode" }
            mPresenter.cookMode = Integer.parseInt(cookMode!!.value)
            //定义属性值
            commandPayload = DeviceMqttManager.buildSetPayload(this, setSequenceId)
            //工作模式
            mPresenter.sendCookData(commandPayload, productId, deviceMac)

        }


        //设置菜单名称
        mTitleTv.text = cookName
    }


    /**
     * 设备在线状态改变更新底部的图标显示
     */
    override fun setItemEnabled(mac: String, onLine: Boolean) {
        if (deviceMac == mac) {
            netIv.setImageResource(CommonUtils.instance.getWifiIcon(onLine))
        }
    }

    override fun setItemValue(mac: String, status: Int) {
        // Compares against UserInfo's device mac directly rather than the cached deviceMac.
        if (UserInfo.device.mac == mac)
            cookStatus = status
    }

    override fun setItemChecked(mac: String, checked: Boolean) {
        if (mac == deviceMac) finish()
    }

    /**
     * Empty lazy container; nothing is bound here.
     */
    override val kodein: Kodein = Kodein.lazy {}
    private var commandPayload: String = ""
    private val setSequenceId = 777777

    /**
     * 确认开始烹饪---确定开始烹饪
     */
    override fun onRecentClick() {
        // The online check comes first, so an offline device gets the network tip whatever
        // cookStatus is.
        if (!mPresenter.online) {
            showTips(R.string.mqtt_net_error)
            return
        }

        // For example, status 6 shows the download tip, 7 the update-error tip, and 3 falls to
        // cook_error; only 0 publishes.
        when (cookStatus) {
            0 -> paramList?.apply {
                mPresenter.publishWithTimeout(productId, deviceMac, commandPayload)
            }
            6 ->
                showTips(R.string.download_msg)
            7 ->
                showTips(R.string.update_error)
            else ->
                showTips(R.string.cook_error)
        }
    }


    override fun showSetResult(result: SetResultBean) {
        if (result.data.sequence == setSequenceId) {
            // The failure tip is shown only before SingleCustomActivity has been launched.
            if (launchCount==0 && !CommonUtils.instance.allResultsSucceeded(result)) {
                showTips(R.string.set_device_failed)
            }


        }

    }

    /**
     * 下载结果提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Both lists are checked independently, so a mixed result shows two toasts.
        if (event.successList.isNotEmpty()) {
            val msg = event.successList.joinToString(",") + this.getString(R.string.download_success)
            showTips(text = msg, duration = 1)
        }
        if (event.errorList.isNotEmpty()) {

            val msg = event.errorList.joinToString(",") + this.getString(R.string.download_failed)
            showTips(text = msg, duration = 1)

        }

    }

    /**
     * 收到消息事件时弹出的提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new RemindDialog is created for every event.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }


    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so subscriber methods run only while the page is
        // started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

}
