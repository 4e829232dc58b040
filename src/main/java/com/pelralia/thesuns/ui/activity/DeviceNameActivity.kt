/*
 * Lets the user rename the current device. The edit field is prefilled with UserInfo.device.name,
 * and the title-bar Save button is enabled only while the field holds text. Tapping Save passes
 * the text and the device id to DeviceNamePresenter.updateName. The presenter answers through the
 * PowerStateView callbacks. A true setPowerState stores the new name in UserInfo.device and closes
 * the screen, and showError picks a toast from the error code. The presenter is attached in
 * initView and detached in onDestroy. EventBus delivery is limited to the span between onStart and
 * onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.common.ext.setVisible as applyStyle
import app.common.ext.showToast
import app.common.ext.textString as textValue
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.PowerStateView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.DeviceNamePresenter
import app.device.util.ErrorToastHelper
import kotlinx.android.synthetic.main.activity_device_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceNameActivity : BaseActivity(), View.OnClickListener, PowerStateView {
    // Local container that provides this screen's presenter
    override val kodein: Kodein = Kodein.lazy {
        // The container belongs to this activity instance, so the singleton presenter lives only
        // as long as this screen.
        bind<DeviceNamePresenter>() with singleton { DeviceNamePresenter() }
    }

    private val mPresenter: DeviceNamePresenter by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_device_name
    }

    override fun initView() {
        // Attaching here makes the presenter's callbacks below reach this view before any save can
        // be tapped.
        mPresenter.attachView(this)
        deviceEt.setText(UserInfo.device.name)

    }

    override fun initData() {
        mTitleTv.setText(R.string.deviceName)
        backIv.setOnClickListener(this)
        titleRightTv.setText(R.string.save)
        titleRightTv.applyStyle(true)
        titleRightTv.setOnClickListener(this)
        // Save starts disabled and is enabled only by the watcher below, so an unchanged prefilled
        // name cannot be submitted until the text changes.
        titleRightTv.isEnabled = false
        titleRightTv.setTextColor(resources.getColor(R.color.btn_bg))
        deviceEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The expression reads as (s?.length ?: 0) > 0, so null or empty text disables
                // Save; whitespace-only text still enables it.
                titleRightTv.isEnabled = s?.length ?: 0 > 0
            }
        })
    }

    override fun showError(msg: String, code: Int) {
        // A negative code is shown as the generic network error; zero or positive codes are mapped
        // to a message by ErrorToastHelper.
        if (code < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    /**
     * A false result is ignored, so the screen stays open with no toast. The stored name is read
     * from the field when the result arrives.
     */
    override fun setPowerState(boo: Boolean) {
        if (boo) {
            UserInfo.device.name =  deviceEt.textValue()
            showToast(R.string.operate_success)
            finish()
        }
    }

    /**
     * The loading dialog shown here is dismissed in hideLoading.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.titleRightTv -> {
                // The text is sent as typed, without trimming, together with the id of the device
                // held in UserInfo.
                mPresenter.updateName(deviceEt.textValue(), UserInfo.device.id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops later presenter results from calling back into this destroyed view.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Same handling as elsewhere: each non-empty list produces its own comma-joined toast with
        // the localized success or failure suffix.
        if (event.successList.isNotEmpty()) {
            showToast(
                message = event.successList.joinToString(",") + getString(R.string.download_success),
                    check = true
            )
        }
        if (event.errorList.isNotEmpty()) {
            showToast(
                message = event.errorList.joinToString(",") + getString(R.string.download_failed),
                    check = true
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration here is undone in onStop, so events posted while the screen is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
