/*
 * Drives a password entry screen with two fields and a three-step progress header. Subclasses
 * receive the accepted password through onPasswordConfirmed. A shared text watcher enables the
 * confirm button only while both fields hold text. Clicking confirm checks the length and that the
 * two fields match, showing a toast on failure. Each eye icon toggles masking of its own field
 * independently.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import app.common.ext.needHideKeyboard
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.showToast
import app.common.ext.textString

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity

import kotlinx.android.synthetic.main.activity_base_set_password.*

abstract class BaseSetPasswordActivity : BaseActivity(),View.OnClickListener {

    // A textRes of 0 keeps the current label; enabled drives both oneTv's state and the label
    // colour. For example, updateOneStep() with no arguments disables the step and greys its text
    // without changing it.
    fun updateOneStep(textRes: Int = 0, enabled: Boolean = false) {
        if (textRes != 0)
            oneTextTv.setText(textRes)
        oneTv.isEnabled = enabled
        oneTextTv.setTextColor(resources.getColor(if (enabled) R.color.register_text_color_true else R.color.register_text_color_false))
    }
    // Same rule as updateOneStep, for the second step's views.
    fun updateTwoStep(textRes: Int = 0, enabled: Boolean = false) {
        if (textRes != 0)
            twoTextTv.setText(textRes)
        twoTv.isEnabled = enabled
        twoTextTv.setTextColor(resources.getColor(if (enabled) R.color.register_text_color_true else R.color.register_text_color_false))
    }
    // Same rule as updateOneStep, for the third step's views.
    fun updateThreeStep(textRes: Int = 0, enabled: Boolean = false) {
        if (textRes != 0)
            threeTextTv.setText(textRes)
        threeTv.isEnabled = enabled
        threeTextTv.setTextColor(resources.getColor(if (enabled) R.color.register_text_color_true else R.color.register_text_color_false))
    }

    // Each flag is true only after its eye icon has switched the field to plain text; the next
    // click masks it again.
    private var passwordVisible = false
    private var confirmPasswordVisible = false

    override fun getLayoutId(): Int {
        return R.layout.activity_base_set_password
    }

    override fun initView() {
        backIv.setOnClickListener(this)
        // Starts disabled; only passwordWatcher turns it back on, once both fields have text.
        mSureBtnTv.isEnabled = false
        mPasswordEt.addTextChangedListener(passwordWatcher)
        mPasswordEt1.addTextChangedListener(passwordWatcher)
        mPasswordHideIv.setSingleClickListener(this)
        mPasswordHideIv1.setSingleClickListener(this)
        mSureBtnTv.setSingleClickListener(this)
    }

    // As a property initializer it is built when the activity is constructed, so it exists by the
    // time initView registers it.
    private val passwordWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) { }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Both fields share this watcher and it rereads both texts, so clearing either field
            // disables the button again. Whitespace counts as text.
            mSureBtnTv.isEnabled = mPasswordEt.textString().isNotEmpty() && mPasswordEt1.textString().isNotEmpty()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backIv -> { finish() }
            R.id.mPasswordHideIv ->{
                if (passwordVisible){
                    passwordVisible = false
                    mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
                    mPasswordHideIv.setImageResource(R.drawable.password_hide)
                }else{
                    passwordVisible = true
                    mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mPasswordHideIv.setImageResource(R.drawable.password_display)
                }
            }
            R.id.mPasswordHideIv1 ->{
                if (confirmPasswordVisible){
                    confirmPasswordVisible = false
                    mPasswordEt1.transformationMethod = PasswordTransformationMethod.getInstance()
                    mPasswordHideIv1.setImageResource(R.drawable.password_hide)
                }else{
                    confirmPasswordVisible = true
                    mPasswordEt1.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mPasswordHideIv1.setImageResource(R.drawable.password_display)
                }
            }

            R.id.mSureBtnTv -> {
                //隐藏键盘
                if (needHideKeyboard() && Build.VERSION.SDK_INT >= 27) {
                    // Hides the keyboard before validation, only when needHideKeyboard() is true
                    // and the API level is at least 27.
                    if (mPasswordEt != null) {
                        hideKeyboard(mPasswordEt, this)
                    }
                }
                // Only the first field's length is checked; the second field just has to equal it.
                val password = mPasswordEt.textString()
                val password1 = mPasswordEt1.textString()
                val length = password.length

                when {
                    // The range is inclusive. "abc12" (5 characters) shows passwore_error even
                    // when both fields match. "abcdef" and "abcdeg" show input_unlike.
                    length in 6..20 ->
                        //密码不能小于6位或者大于20
                        if (password == password1 ) {
                            //密码都是一样的
                            onPasswordConfirmed(password)
                        }else{
                            showToast(R.string.input_unlike)
                        }
                    else -> {
                        showToast(R.string.passwore_error)
                    }
                }
            }
        }
    }

    // Called only with a password of 6 to 20 characters that both fields agree on.
    abstract fun onPasswordConfirmed(password: String)
}
