/*
 * Verifies the SMS code when a phone number is bound to a third-party account or changed. initView
 * reads the phone, type and account extras, and initData needs them to be set first. A passed
 * puzzle makes the presenter request a code, and a committed code is sent to the presenter to be
 * checked. The presenter answers through setProgress and setProgressState: success either calls
 * sendCode again or opens the password screen with the three extras, and failure shows an error
 * toast for the code. A MessageEvent shows a reminder dialog, but only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import app.common.ext.showToast
import app.common.ext.startActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.presenter.BindPhonePresenter
import app.view.ProgressView
import app.device.util.ErrorToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/***
 * 第三方账号绑定/更换手机号码 验证验证码
 */
class CheckBindCodeActivity:BaseCheckCodeActivity(),ProgressView{
    /**
     * Kodein.lazy builds the container on first use, which is when mPresenter is first read in
     * initView. singleton then gives one presenter for each activity instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BindPhonePresenter>() with singleton { BindPhonePresenter() }
    }
    val mPresenter: BindPhonePresenter by instance()
    /**
     * Each field defaults to "", so a missing extra reaches the presenter and the next screen as
     * an empty string, never null.
     */
    private var phone:String= ""
    private var type:String= ""
    private var account:String= ""
    override fun initView() {
        mPresenter.attachView(this)
        // With no extras at all, all three fields stay "". A single missing key also falls back to
        // "".
        intent?.extras?.let {
            it.apply {
                phone=getString("phone") ?: ""
                type=getString("type") ?: ""
                account=getString("account") ?: ""
            }
        }
    }

    override fun initData() {
        super.initData()
        setOneState(state = true)
        setTwoState(state = true)
        setThreeState(state = false)
        // This relies on initView having already filled phone from the intent.
        setPhoneText(phone, false)
        sendCode()
        setTitleText(R.string.bind_phone)
    }

    /**
     * The loading dialog shown here is the one hideLoading dismisses.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(msg: String, code: Int) {
        showToast(R.string.net_error)
    }

    /**
     * A true flag (the code was sent again) restarts the sent state, and a false flag shows the
     * error toast for the given code.
     */
    override fun setProgress(show: Boolean, code: Int) {
        if (show) {
            sendCode()
        }else{
            ErrorToastHelper.instance.showErrorMessage(this,code)
        }
    }

    override fun setProgressState(show: Boolean, code: Int) {
        if (show) {
            // The same phone, type and account read in initView are passed on to the password
            // screen.
            startActivity(
                BindPhoneSetPasswordActivity::class.java,
                hashMapOf<String, Any>(
                    "phone" to phone, "type" to type, "account" to account
                )
            )
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this destroyed view.
        mPresenter.detachView()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onCommit(code: String) {
        mPresenter.checkCode(phone, code)
    }

    override fun onPuzzleVerified(result: String) {
        // The puzzle result is sent together with the phone, so a code is requested only after the
        // puzzle is passed.
        mPresenter.requestCode(phone, result)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps each register matched by one
        // unregister, because EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the dialog needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
