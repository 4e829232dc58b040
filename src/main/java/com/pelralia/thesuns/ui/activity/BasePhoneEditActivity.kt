/*
 * Base screen for a form with a phone number and a verification code. The get-code and resend
 * views both call sendCode, which checks the number and hands it to the abstract onSendCode. The
 * confirm view passes the phone and code text to the abstract onSubmit. The last number used for
 * sending is kept in phoneNumber, so a later resend still works after the field is cleared, and
 * the right title view closes the screen.
 */
package com.pelralia.thesuns.ui.activity

import android.os.CountDownTimer
import android.view.View
import com.pelralia.thesuns.utils.StatusBarHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import app.common.ext.singleClick as click
import ext.common.util.isPhoneNumber
import app.common.ext.showToast
import app.common.ext.textString as string
import kotlinx.android.synthetic.main.activity_base_phone_edit.*
import org.kodein.di.Kodein

abstract class BasePhoneEditActivity : BaseActivity(), View.OnClickListener {

    init {
        // the timer is created but never kept or started
        object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                mResendTv.setBackgroundResource(0)
                mResendTv.isEnabled = true
                mResendTv?.setText(R.string.re_send)
            }

            override fun onTick(millisUntilFinished: Long) {
                val second = (millisUntilFinished / 1000).toInt()
                mResendTv?.setText("${second}s")
            }
        }
    }

    /**
     * An empty, lazily built container is exposed as this activity's kodein.
     */
    private val kodein11 = Kodein.lazy {
    }
    override val kodein: Kodein
        get() = kodein11

    private var phoneNumber = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_base_phone_edit
    }

    override fun initView() {
        StatusBarHelper.initStatusBar(this)
        StatusBarHelper.fitToolbar(this, toolbar)
        titleRightTv.click(listener = this)
        mSureBtnTv.click(listener = this)
        mResendTv.click(listener = this)
        mGetCodeTv.click(listener = this)
    }

    override fun initData() {
    }

    override fun onRetry() {
    }

    abstract fun onSendCode(phone: String)

    abstract fun onSubmit(phone: String, code: String)

    fun sendCode() {
        // The stored number is replaced unless it is already set and the field is empty; for
        // example, after sending for a number, clearing the field and tapping resend reuses the
        // stored number.
        if (phoneNumber.isEmpty() || mPhoneEt.string().isNotEmpty()) {
            phoneNumber = mPhoneEt.string()
        }
        if (!phoneNumber.isPhoneNumber()) {
            showToast(R.string.phone_error_msg)
            return
        }
        onSendCode(phoneNumber)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleRightTv -> {
                finish()
            }

            R.id.mGetCodeTv, R.id.mResendTv -> {
                sendCode()
            }

            // Reads both fields as they are; unlike sendCode, it does no phone check and does not
            // use the stored number.
            R.id.mSureBtnTv -> {
                val phone = mPhoneEt.string()
                val code = mCodeEt.string()
                onSubmit(phone,code)
            }
        }
    }
}
