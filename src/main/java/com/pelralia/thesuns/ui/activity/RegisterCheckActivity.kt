/*
 * Runs the SMS-code step of registration for the phone number passed in the intent. On view setup
 * it records the phone, marks steps one and two as reached, sends a code and sets the title. The
 * presenter comes from a lazily built Kodein container bound as a singleton and reports back
 * through setWebLevel and setWebState. A code that passes the check is forwarded with the phone to
 * SetPasswordActivity. The view is attached in initView and detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import app.view.WebContentView
import app.presenter.RegisterPresenter
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import app.common.ext.startActivity as startAction
import app.common.ext.showToast as toast
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class RegisterCheckActivity : BaseCheckCodeActivity(), WebContentView {

    /**
     * The container is built on first access, so the presenter binding exists by the time
     * mPresenter is first resolved.
     */
    override val kodein: Kodein =
        Kodein.lazy(false, KodeinConfig)

    /**
     * Resolved through kodein on first access; the singleton binding returns the same presenter
     * each time.
     */
    val mPresenter: RegisterPresenter by instance()

    private var phone: String = ""
    /**
     * Holds the last code submitted through onCommit, so setWebState can pass it on.
     */
    private var code: String = ""

    private object KodeinConfig : (Kodein.MainBuilder) -> Unit {

        override fun invoke(receiver: Kodein.MainBuilder) {
            val binding = receiver.bind<RegisterPresenter>()

            binding with receiver.singleton { RegisterPresenter() }
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Falls back to an empty string when the extra is missing.
        phone = intent.getStringExtra("phone") ?: ""
        // Step one (phone) is done
        setOneState(state = true)
        // Step two (code check) is the current one
        setTwoState(state = true)
        // Step three (password) is not reached yet
        setThreeState(state = false)
        // Shows the phone being registered, unmasked
        setPhoneText(phone, false)
        sendCode()
        // 设置标题
        setTitleText(R.string.register)
    }

    override fun showWebContent(result: WebInfoBean) {

    }

    /**
     * 校验短信验证码
     */
    override fun onCommit(code: String) {
        // Stored before validation because the success callback reads this field, not the
        // argument.
        this.code = code
        mPresenter.smsValidate(phone, code)
    }

    override fun onPuzzleVerified(result: String) {
        mPresenter.register(phone, result)
    }

    /**
     * On success a code is sent again; on failure the errorCode is shown as a mapped message.
     */
    override fun setWebLevel(success: Boolean, errorCode: Int) {
        if (success) {
            sendCode()
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    /**
     * 显示加载框
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * 统一提示网络错误
     */
    override fun showError(msg: String, errorCode: Int) {
        // Both msg and errorCode are ignored, so every error shows the same toast.
        toast(R.string.net_error)
    }

    override fun setWebState(success: Boolean, errorCode: Int) {
        if (success) {
            // 跳转设置密码
            val map = HashMap<String, String>()
            map["phone"] = phone
            // 2 注册
            map["type"] = "2"
            map["title"] = getString(R.string.register)
            map["show"] = "true"
            // 服务器验证成功的手机验证码
            map["code"] = code
            // Every value goes to SetPasswordActivity as a string extra, including "true" for
            // show.
            startAction(SetPasswordActivity::class.java, map)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with attachView in initView.
        mPresenter.detachView()
    }

}
