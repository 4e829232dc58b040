/*
 * SMS-code step of account cancellation, built on BaseCheckCodeActivity. initData hides the step
 * layout, shows the user's number, relabels the commit button and title, and requests a code at
 * once through sendCode. Submitting a code calls presenter.logout with it, and a verified puzzle
 * sends a new code and passes the puzzle's code to bindPhone. A true setThirdAccountMode shows a
 * dialog whose OK button logs out through CommonUtils.logout.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mvp.model.bean.ThirdAccountInfo
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.presenter.BindAccountPresenter
import app.view.ThirdAccountView
import app.view.util.ViewUtils.setVisible
import app.common.ext.showToast

class LogoutCheckActivity : BaseCheckCodeActivity(), ThirdAccountView {

    override fun showThirdAccount(result: ThirdAccountInfo) {

    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes mean a network failure; others are mapped to messages by
        // ErrorToastHelper.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun setThirdAccountFlag(flag: Boolean) {

    }

    override fun setThirdAccountMode(flag: Boolean, mode: Int) {
        if (flag) {
            remindDialog.show()
        }
    }

    override fun setThirdAccountLevel(flag: Boolean, level: Int) {

    }

    override fun setThirdAccountState(flag: Boolean, code: Int) {

    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }

    private val presenter: BindAccountPresenter by lazy { BindAccountPresenter() }

    private val remindDialog: RemindDialog by lazy {
        RemindDialog(this, getString(R.string.logout_alert_msg)
                , getString(R.string.logout_success), true)
    }

    override fun initView() {
        presenter.attachView(this)
    }

    override fun initData() {
        // The base setup runs first, so the view changes below are applied on top of it.
        super.initData()
        setVisible(findViewById<LinearLayout>(R.id.stepLayout), false)
        setPhoneText(CommonUtils.getUserNameDisplay(), true)
        findViewById<Button>(R.id.commitBtn).setText(R.string.logout_bt)
        setTitleText(R.string.logout_title)
        setVisible(findViewById<TextView>(R.id.infoTv), true)
        remindDialog.setSure(getString(R.string.ok))
        // A code is requested as soon as the screen is set up, before any user action.
        sendCode()
        remindDialog.setmClickListener(object : RemindDialog.OnButtonClickListener {
            override fun onButtonClick() {
                CommonUtils.logout(this@LogoutCheckActivity)
            }
        })
    }

    override fun onCommit(smsCode: String) {
        // The entered SMS code is the only argument sent with the logout request.
        presenter.logout(smsCode)
    }

    override fun onPuzzleVerified(currentCode: String) {
        // A new code is requested, and the puzzle's code is sent with the display user name to
        // bindPhone.
        sendCode()
        presenter.bindPhone(CommonUtils.getUserNameDisplay(), currentCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        presenter.detachView()
    }
}
