/*
 * Shows the details of the current device. A lazy Kodein container binds the presenter, and
 * initView attaches this activity to it before requesting details for UserInfo.device.id. The
 * activity implements the DeviceDetailView callbacks for the detail, errors and loading. While
 * started, it is registered on the default EventBus, so download results and update messages reach
 * it on the main thread.
 */
package com.pelralia.thesuns.ui.activity.single

import android.widget.Toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.view.cook.DeviceDetailView
import app.cook.presenter.DeviceInfoPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.common.ext.showToast
import kotlinx.android.synthetic.main.activity_device_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceInfoActivity : BaseActivity(), DeviceDetailView {

    /**
     * The singleton lives in this activity's own container, so each activity instance gets its own
     * presenter.
     */
    override val kodein: Kodein = Kodein.lazy(allowSilentOverride = false) {
        bind<DeviceInfoPresenter>() with singleton { DeviceInfoPresenter(this@SingleDeviceInfoActivity) }
    }
    /**
     * Resolved on first access, which is the attachView call in initView.
     */
    private val mPresenter: DeviceInfoPresenter by instance()

    override fun getLayoutId() = R.layout.activity_device_info

    override fun initView() {
        // The view is attached before the detail request below is issued.
        mPresenter.attachView(this)
        //返回
        backIv.setOnClickListener {
            finish()
        }
        CommonUtils.applyShadow(15, this@SingleDeviceInfoActivity, contentLl)
        mPresenter.getDeviceDetail(UserInfo.device.id)
        // 个性化定制
        if (UserInfo.currentImageInfo.productId != -1) {
            val currentImageInfo = UserInfo.currentImageInfo
            val color = resources.getColor(currentImageInfo.titleInfoColor)
            currentImageInfo.apply {
                resources.getColor(btnColor)
                resources.getColor(ringBg)
                backIv.setImageResource(backPic)
                mTitleTv.setTextColor(color)
                macInfo.setTextColor(color)
                macTv.setTextColor(color)
                productInfo.setTextColor(color)
                typeTv.setTextColor(color)
                nameInfo.setTextColor(color)
                nameTv.setTextColor(color)
                toolbar.setBackgroundResource(R.color.std_main_bg)
            }
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.device_info)
    }

    public override fun showEmpty() {
        loadingDialog.show()
    }

    public override fun showError(msg: String, errorCode: Int) {
        // Negative codes get the generic network-error toast, and other codes are passed to
        // ErrorToastHelper.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun onRetry() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy.
        mPresenter.detachView()
    }

    /**
     * 下载结果提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // For example, a successList of "a" and "b" produces "a,b" followed by the
        // download_success text.
        if (result.successList.isNotEmpty()) {
            showToast(
                text = result.successList.joinToString(separator = ",") + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG
            )
        }
        if (result.errorList.isNotEmpty()) {
            showToast(
                text = result.errorList.joinToString(separator = ",") + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG
            )
        }
    }

    /**
     * 设备信息   更新消息提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new dialog, so several events show several dialogs.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events are handled only between onStart and
        // onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun showDeviceDetail(data: DeviceDetailInfoBean.DataBean) {
        snTv.text = data.sn
        // MAC as colon-separated byte pairs; a trailing odd character is dropped
        val mac = UserInfo.device.mac
        val list = ArrayList<String>()
        // For example, "AABBCCDDEEF" (11 characters) gives 5 pairs and shows "AA:BB:CC:DD:EE". An
        // empty MAC shows empty text.
        for (i in 0 until mac.length / 2) {
            list.add(mac.substring(i * 2, i * 2 + 2))
        }
        macTv.text = list.joinToString(":")
        typeTv.text = data.model
        nameTv.text = data.type
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
