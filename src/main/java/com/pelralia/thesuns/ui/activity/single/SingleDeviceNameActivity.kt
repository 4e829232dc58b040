/*
 * Lets the user rename the current device. The presenter is bound as a singleton in a lazy Kodein
 * container, attached in initView and detached in onDestroy. Tapping save passes the edited text
 * and UserInfo.device.id to mPresenter.beforeName, and the presenter answers through the PowerView
 * callbacks, where setPowerFlag(true) stores the name in UserInfo.device.name and closes the
 * screen. The save button stays disabled until the field holds non-blank text. While started, the
 * activity also takes EventBus messages and download results and shows them as a dialog or toasts.
 */
package com.pelralia.thesuns.ui.activity.single

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.cook.presenter.DeviceNamePresenter
import app.device.util.ToastUtilsHelper
import app.common.ext.textString as getContent
import app.common.ext.setVisible as setTextBold
import app.common.ext.showToast
import app.view.cook.PowerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_device_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceNameActivity : BaseActivity(), View.OnClickListener ,
    PowerView {

    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceNamePresenter>() with singleton { DeviceNamePresenter() }
    }

    private val mPresenter : DeviceNamePresenter by instance()

    /**
     * Only a true flag stores the name, toasts success and finishes; false leaves the screen open
     * with no message. The text is read again here rather than kept from the click, so the field's
     * content at callback time is what gets saved.
     */
    override fun setPowerFlag(b: Boolean) {
        if (b) {
            UserInfo.device.name = deviceEt.getContent()
            showToast(R.string.operate_success)
            finish()
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        deviceEt.setText(UserInfo.device.name)
    }

    //初始化数据
    override fun initData() {
        mTitleTv.setText(R.string.deviceName)
        //返回
        backIv.setOnClickListener(this)
        //保存
        titleRightTv.setText(R.string.save)
        titleRightTv.setTextBold(true)
        titleRightTv.setOnClickListener(this)
        // Starts disabled; only the text watcher below re-enables it, so text set before the
        // watcher is attached does not enable saving by itself.
        titleRightTv.isEnabled = false
        titleRightTv.setTextColor(resources.getColor(R.color.btn_bg))
        deviceEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, start: Int, p2: Int, p3: Int) {
                val length = p0?.length ?:0
                // A field holding exactly one blank character, such as a space typed into an empty
                // field, is cleared. The setText("") call fires this callback again with length 0,
                // which disables save. A value like "a " has length 2 and is kept.
                if (p0!=null && length ==1) {
                    if (p0.trim().isEmpty()) {
                        deviceEt.setText("")
                    }
                }
                // Enabled only when the trimmed text is non-empty: "  a" enables save, while a
                // pasted "   " leaves it disabled.
                titleRightTv.isEnabled = p0?.trim()?.length ?:0 > 0
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        // With productId -1, theming is skipped and the default colours and title text set above
        // remain.
        if (UserInfo.currentImageInfo.productId == -1) {
            return
        }
        val imageInfoBean = UserInfo.currentImageInfo
        val mainTextColor = resources.getColor(imageInfoBean.titleInfoColor)
        val btnColor = resources.getColor(imageInfoBean.btnColor)
        val whiteColor = resources.getColor(imageInfoBean.ringBg)
        toolbar.setBackgroundResource(R.color.std_main_bg)
        backIv.setImageResource(imageInfoBean.backPic)

        mTitleTv.setTextColor(mainTextColor)
        deviceEt.setTextColor(mainTextColor)
        deviceEt.setHintTextColor(mainTextColor)
        deviceEt.setClosePic(imageInfoBean.closePic)
        titleRightTv.setTextColor(mainTextColor)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_name
    }

    override fun onRetry() {
    }

    /**
     * showEmpty and hideLoading share one loadingDialog, showing it while the presenter works and
     * dismissing it afterwards.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(errorMsg: String, type: Int) {
        // A negative type gives a generic network error toast; any other value is treated as an
        // error code and handed to ToastUtilsHelper.
        if (type < 0) {
            showToast(R.string.net_error)
        } else {
            ToastUtilsHelper.showErrorCode(this, type)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }

            R.id.titleRightTv -> {
                val deviceName = deviceEt.getContent()
                val deviceId = UserInfo.device.id
                mPresenter.beforeName(deviceName, deviceId)
            }
        }
    }

    @Subscribe(threadMode = (ThreadMode.MAIN))
    fun onMessageEvent(event: MessageEvent) {
        val build = buildUpdateMessage(event)
        val remindDialog = RemindDialog(this, build)
        remindDialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list gets its own long toast, with names joined by commas and followed by
        // the status string, so both toasts can appear for one event.
        if (!event.successList.isEmpty()) {
            //显示下载成功的菜谱
            showToast(text = "${event.successList.joinToString(",")}${this.getString(R.string.download_success)}", isLong = true)
        }

        if (!event.errorList.isEmpty()) {
            //显示下载失败的菜谱
            showToast(text = "${event.errorList.joinToString(",")}${this.getString(R.string.download_failed)}", isLong = true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so the subscribers above run on the
        // main thread and only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
