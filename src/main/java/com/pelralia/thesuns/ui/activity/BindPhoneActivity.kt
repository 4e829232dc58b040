/*
 * Screen for binding a phone number to an account, reusing the phone editing layout of its base
 * class. It reads type and account from the launching intent, and when the base class reports a
 * passed puzzle it stores the phone and asks BindPhonePresenter for a code. The presenter answers
 * through ProgressView: on success the phone, account and type are forwarded to
 * CheckBindCodeActivity, otherwise an error message for the code is shown. The presenter is
 * attached in initView and detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.CheckBox
import android.widget.LinearLayout

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import java.util.HashMap

import app.view.util.ViewUtils.startActivity as launchActivityWithExtras
import app.common.ext.setVisible as showOrHide
import app.view.util.ViewUtils.showToast

import app.device.util.ErrorToastHelper
import app.presenter.BindPhonePresenter
import app.view.ProgressView

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BindPhoneActivity : BaseEditPhoneActivity(), ProgressView {

    /**
     * Kodein.lazy builds this container on first use; the container is a property of the activity,
     * so the singleton binding gives one presenter per activity instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BindPhonePresenter>() with singleton { BindPhonePresenter() }
    }
    private val mPresenter: BindPhonePresenter by instance()
    /**
     * These stay empty until initView copies type and account from the extras; phone is set only
     * in onPuzzlePassed.
     */
    var type = ""
    var account = ""
    var phone = ""

    override fun setProgressState(success: Boolean, code: Int) {

    }

    override fun setProgress(success: Boolean, errorCode: Int) {
        if (success) {
            // All three values travel to the next screen as string extras keyed phone, account and
            // type.
            val hashMap = HashMap<String, String>()
            hashMap["phone"] = phone
            hashMap["account"] = account
            hashMap["type"] = type
            launchActivityWithExtras(this, CheckBindCodeActivity::class.java, hashMap)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        val extras = intent.extras
        if (extras != null) {
            // Missing keys fall back to empty strings, so later extras never carry null.
            type = extras.getString("type") ?: ""
            account = extras.getString("account") ?: ""
        }
    }

    /**
     * This override does not call super.initData, so the base class's own data setup does not run
     * for this screen.
     */
    override fun initData() {
        setMessageVisible(true)
        setTitleRes(R.string.bind_phone)
        findViewById<LinearLayout>(R.id.messageLayout).showOrHide(false)
        findViewById<LinearLayout>(R.id.messageLayout1).showOrHide(true)
        findViewById<CheckBox>(R.id.checkBox1).isChecked = true
        updateOne(enable = false)
        updateThree(enable = false)
        updateTwo(enable = true)
    }

    override fun onTabOneClick() {
        // The agreement page opens in WebViewActivity only when its URL is non-empty; otherwise
        // the tap does nothing.
        val userInfo = UserInfo
        if (userInfo.userAgreement.isNotEmpty()) {
            val hashMap = HashMap<String, String>()
            hashMap["url"] = userInfo.userAgreement
            hashMap["title"] = getString(R.string.policy)
            launchActivityWithExtras(this, WebViewActivity::class.java, hashMap)
        }
    }

    override fun onTabTwoClick() {
        val userInfo = UserInfo
        if (userInfo.privacyPolicy.isNotEmpty()) {
            val hashMap = HashMap<String, String>()
            hashMap["url"] = userInfo.privacyPolicy
            hashMap["title"] = getString(R.string.privacy)
            launchActivityWithExtras(this, WebViewActivity::class.java, hashMap)
        }

    }

    override fun onPuzzlePassed(phone: String, result: String) {
        // The label is needed because the parameter named phone shadows the property.
        this@BindPhoneActivity.phone = phone
        mPresenter.requestCode(phone, result)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * msg and errorCode are ignored here; every failure shows the same network error toast.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(this@BindPhoneActivity, R.string.net_error)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
