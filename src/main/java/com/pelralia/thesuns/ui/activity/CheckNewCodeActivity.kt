/*
 * Runs the step that confirms a new phone number by SMS code, then commits the change and forces a
 * fresh login. initData reads the number and attaches the SmsPresenter, and the presenter's
 * results come back through the TimerView overrides. A finished setTimerState resends the code, a
 * finished setTimerMode commits the new number, and setTimerFlag shows the closing dialog.
 * EventBus messages are received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.TimerView
import app.presenter.SmsPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.common.ext.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CheckNewCodeActivity : BaseCheckCodeActivity(),TimerView {
    private var phone: String = ""
    private val mPresenter: SmsPresenter by instance()
    override fun initData() {
        super.initData()
        setTitleText(R.string.modify_phone)
        // A missing "phone" extra leaves an empty number, which is still passed to every presenter
        // call.
        phone = intent?.getStringExtra("phone") ?: ""
        // The presenter is attached before sendCode() so any callback it triggers has a view to
        // report to.
        mPresenter.attachView(this)
        setPhoneText(phone, true)
        setOneState(R.string.check_old_phone, true)
        setTwoState(R.string.input_new_phone, true)
        setThreeState(R.string.check_new_phone, true)
        sendCode()
    }

    override fun onCommit(code: String) {
        mPresenter.verifySmsCode(phone, code)
    }

    override fun onPuzzleVerified(result: String) {
        mPresenter.checkPhone(phone,result)
    }

    override fun setTimerMode(finish: Boolean, second: Int) {
        if (finish){
            // Only a finished result commits the new number; an unfinished one is ignored.
            mPresenter.changeNewPhone(phone)
        }
    }

    override fun setTimerFlag(finish: Boolean, second: Int) {
        // The dialog cannot be cancelled, so its sure button, which logs out, is the only way
        // forward.
        mDialog = RemindDialog(this@CheckNewCodeActivity,getString(R.string.phone_modify_success) + phone + "\n" + getString(R.string.re_login),"",false)
                .apply {
                    setSure(getString(R.string.sure))
                    setCancelable(false)
                    show()
                }
        mDialog.setmClickListener(object : RemindDialog.OnButtonClickListener {
            override fun onButtonClick() {
                CommonUtils.logout(this@CheckNewCodeActivity)
            }
        })
    }

    override fun setTimerState(finish: Boolean, second: Int) {
        if (finish){
            sendCode()
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(errorMsg: String, resId: Int) {
        // A positive resId shows the mapped error; zero or a negative value falls back to the
        // generic network error.
        if (resId > 0){
            ErrorToastHelper.instance.showErrorMessage(this,resId)
        } else {
            showToast(R.string.net_error)
        }
    }

    override val kodein: Kodein = Kodein.lazy {
        // This singleton lives in this activity's own lazy container, so each activity instance
        // builds its own SmsPresenter.
        bind<SmsPresenter>() with singleton { SmsPresenter() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * It is assigned only in setTimerFlag; reading it earlier throws.
     */
    lateinit var mDialog: RemindDialog

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val message = buildUpdateMessage(event)
        // Each event opens a new dialog, so several events stack several dialogs.
        RemindDialog(this@CheckNewCodeActivity,message)
                .show()
    }
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this@CheckNewCodeActivity)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this@CheckNewCodeActivity)
    }
}
