/*
 * Screen where a user sets a password while binding a phone number. The phone, type and account
 * values come from the launching intent and are sent with the confirmed password through
 * BindPasswordPresenter.bindAccount. The presenter answers through the SwitchView callbacks, and
 * setSwitch decides where to go next. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import app.view.SwitchView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BindPasswordPresenter
import app.device.util.ActivityStack
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.common.ext.startActivity as openActivity
import app.common.ext.showToast
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class BindPhoneSetPasswordActivity : BaseSetPasswordActivity(), SwitchView {


    /**
     * Resolved from the kodein binding below, where the provider builds a new presenter on each
     * retrieval.
     */
    private val mPresenter by instance<BindPasswordPresenter>()
    private var phone = ""
    private var type = ""
    private var account = ""
    override val kodein: Kodein = Kodein.lazy {
        bind<BindPasswordPresenter>() with provider { BindPasswordPresenter() }
    }

    override fun initView() {
        super.initView()
        // Attached here so the presenter can reach this view before any bind request is sent.
        mPresenter.attachView(this)
    }

    override fun onRetry() {
    }

    override fun initData() {
        updateOneStep(enabled = true)
        updateTwoStep(enabled = true)
        updateThreeStep(enabled = true)

        intent?.apply {
            extras?.run {
                // A missing extra becomes an empty string, so bindAccount never gets null.
                getString("phone").let {
                    phone = it ?: ""
                }
                getString("type").let {
                    // The activity label makes the assignment go to this activity's field inside
                    // the Bundle receiver.
                    this@BindPhoneSetPasswordActivity.type = it ?: ""
                }
                getString("account").let {
                    account = it ?: ""
                }
            }
        }

        findViewById<TextView>(R.id.mTitleTv).setText(R.string.bind_phone)

    }

    override fun onPasswordConfirmed(password: String) {
        mPresenter.bindAccount(phone, password, type, account)
    }

    /**
     * The loading dialog is shown here and dismissed in hideLoading.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(msg: String, errCode: Int) {
        showToast(R.string.net_error)
    }

    override fun setSwitch(isSuccess: Boolean) {
        if (isSuccess) {
            if (UserInfo.isBind) {
                openActivity(SystemSettingActivity::class.java)
            } else {
                UserInfo.loginModel = 1
                // Opens MainActivity, then finishes every other activity so Back cannot return to
                // this flow.
                openActivity(MainActivity::class.java, "is_sacn", true)
                ActivityStack.finishAllExcept(MainActivity::class.java)
            }
        } else {
            // On failure the user sees a timeout toast and is logged out.
            showToast(R.string.net_timeout)
            CommonUtils.logout(this)
        }
    }

    override fun setSwitchLevel(isSuccess: Boolean, errCode: Int) {
        if (!isSuccess) {
            // Only failures show a message, chosen from errCode.
            ErrorToastHelper.instance.showErrorMessage(this, errCode)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
