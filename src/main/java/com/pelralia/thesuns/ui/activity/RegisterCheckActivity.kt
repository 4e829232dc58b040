package com.pelralia.thesuns.ui.activity

import app.view.WebContentView
import app.presenter.RegisterPresenter
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import common.android.ext.startAction
import common.android.ext.toast
import n.q.a.n.d
import s.d.a.a0
import s.d.a.d0
import s.d.a.i
import s.d.a.j
import s.d.a.v

/**
 * Registration step that checks the SMS code for a phone number, then opens SetPasswordActivity
 * with the phone and the code that passed.
 */
class RegisterCheckActivity : BaseCheckCodeActivity(), WebContentView {

    override val kodein: i =
        v(j(false, KodeinConfig))

    private class PresenterTypeRef : a0<RegisterPresenter>()
    val mPresenter: RegisterPresenter by d.c<RegisterPresenter>(
        this,
        d0.a(PresenterTypeRef().superType),
        null
    ).a(this, RegisterCheckActivity::mPresenter)

    /**
     * Empty when the intent carries no "phone" extra; smsValidate and register are then called
     * with an empty phone.
     */
    private var phone: String = ""
    /**
     * Holds the last code sent to smsValidate, so setWebState forwards the code the server
     * checked.
     */
    private var code: String = ""

    private object KodeinConfig : (i.e) -> Unit {
        private class PresenterBindingRef : a0<RegisterPresenter>()
        private class ViewBindingRef : a0<RegisterPresenter>()

        override fun invoke(receiver: i.e) {
            val binding = receiver.d(
                d0.a(PresenterBindingRef().superType),
                null, null
            )

            /**
             * Each injection builds a new RegisterPresenter.
             */
            binding.a(
                s.d.a.g0.v(
                    receiver.c(), receiver.a(),
                    d0.a(ViewBindingRef().superType),
                    null, true,
                    { _ -> RegisterPresenter() }
                )
            )
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        phone = intent.getStringExtra("phone") ?: ""
        // 显示底部提示
        showCheckHintUI(visibility = true)
        // 下一步
        showNextUI(visibility = true)
        // 重新发送
        showResendUI(visibility = false)
        // 显示注册用户
        showDescUI(phone = phone, visibility = false)
        // Treats the screen as opened right after a code was sent, so the sent state shows without
        // waiting for a resend.
        onCodeSent()
        // 设置标题
        showCheckTitle(R.string.register)
    }

    override fun showWebContent(result: WebInfoBean) {

    }

    /**
     * 校验短信验证码
     */
    override fun verifyCode(code: String) {
        this.code = code
        // The result comes back through setWebState, not through a return value.
        mPresenter.smsValidate(phone, code)
    }

    override fun sendCheckCode(result: String) {
        mPresenter.register(phone, result)
    }

    override fun sendCodeResult(success: Boolean, errorCode: Int) {
        if (success) {
            // Only a successful send restarts the sent state; a failure leaves the screen as it
            // is.
            onCodeSent()
        } else {
            ErrorToastHelper.toast(this, errorCode)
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
            // Values are passed as strings, so the flag is "true" as text.
            map["show"] = "true"
            // 服务器验证成功的手机验证码
            map["code"] = code
            startAction(SetPasswordActivity::class.java, map)
        } else {
            ErrorToastHelper.toast(this, errorCode)
        }
    }

    /**
     * Detach after super so the presenter stops calling into a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
