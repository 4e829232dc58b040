/*
 * Lets the user change the password, using three fields for the old, new and confirmed password, a
 * confirm button, and three eye icons that toggle each field between hidden and plain text. The
 * button stays disabled until all three fields hold text. On click, the new and confirmed values
 * are checked locally for length and equality before the presenter is asked to change the
 * password. The presenter is attached in initView and detached in onDestroy, and it reports back
 * through the CodeDetailView callbacks, which drive the loading dialog, the error toasts and, on
 * success, the logout.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.ClearEditText
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import app.view.CodeDetailView
import app.presenter.ModifyPasswordPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.common.ext.needHideKeyboard as needsKeyboardHide
import app.view.util.ViewUtils.showToast
import app.view.util.ViewUtils.textOf
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ModifyPasswordActivity : BaseActivity(), CodeDetailView, View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    // 旧密码是否可见
    private var isOldPasswordVisible = false

    // 新密码是否可见
    private var isNewPasswordVisible = false

    // 确认密码是否可见
    private var isSurePasswordVisible = false

    /**
     * Kodein.lazy builds the container on first use, and the singleton binding means mPresenter
     * resolves to one ModifyPasswordPresenter for this activity's container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ModifyPasswordPresenter>() with singleton { ModifyPasswordPresenter() }
    }

    private val mPresenter: ModifyPasswordPresenter by instance()

    /**
     * One watcher instance is shared by all three fields, so an edit in any of them recomputes the
     * button state from all three.
     */
    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // 根据三个EditText的值，设置sureBt是否属于可点击
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Example: old "a", new "abcdef" and an empty confirm give false, and typing one
            // character into confirm turns it true. Length and match are not checked here but on
            // click.
            val sureBt = findViewById<Button>(R.id.sureBt)
            sureBt.setEnabled(
                textOf(findViewById<ClearEditText>(R.id.oldPasswordEt)).isNotEmpty() && textOf(
                    findViewById<ClearEditText>(R.id.newPasswordEt)
                ).isNotEmpty() && textOf(findViewById<ClearEditText>(R.id.surePasswordEt)).isNotEmpty()
            )
        }

        override fun afterTextChanged(editable: Editable?) {
        }

    }

    override fun initView() {
        mPresenter.attachView(this)

        // Set explicitly because the watcher only runs after a change, so nothing would set the
        // button state before the first edit.
        findViewById<Button>(R.id.sureBt).isEnabled = false
        findViewById<ClearEditText>(R.id.newPasswordEt).addTextChangedListener(passwordWatcher)
        findViewById<ClearEditText>(R.id.oldPasswordEt).addTextChangedListener(passwordWatcher)
        findViewById<ClearEditText>(R.id.surePasswordEt).addTextChangedListener(passwordWatcher)

        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<Button>(R.id.sureBt).setOnClickListener(this)
        findViewById<ImageView>(R.id.mPasswordHideIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.mPasswordHideIv1).setOnClickListener(this)
        findViewById<ImageView>(R.id.mPasswordHideIv2).setOnClickListener(this)

        findViewById<TextView>(R.id.mTitleTv).setText(R.string.change_password)

        CommonUtils.applyShadow(
            12,
            this,
            findViewById<ClearEditText>(R.id.newPasswordEt)
        )
        CommonUtils.applyShadow(
            12,
            this,
            findViewById<ClearEditText>(R.id.oldPasswordEt)
        )
        CommonUtils.applyShadow(
            12,
            this,
            findViewById<ClearEditText>(R.id.surePasswordEt)
        )

    }

    // 设置密码可见可不见
    private fun setPasswordVisibility(
        isHidden: Boolean,
        editText: EditText,
        imageView: ImageView
    ) {
        // When isHidden is true, the text is masked with PasswordTransformationMethod. When false,
        // HideReturnsTransformationMethod shows the characters as typed, and the icon is swapped
        // to match.
        if (isHidden) {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.password_hide)
        } else {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.password_display)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }

            R.id.sureBt -> {
                // The keyboard is hidden only when needsKeyboardHide returns true, the SDK level
                // is at least 27, and a view with id mPasswordEt is found in the current layout;
                // otherwise this step is skipped.
                if (needsKeyboardHide() && Build.VERSION.SDK_INT >= 27 && findViewById<ClearEditText>(
                        R.id.mPasswordEt
                    ) != null
                ) {
                    val content = findViewById<ClearEditText>(R.id.mPasswordEt)
                    hideKeyboard(content, this)
                }
                var newPassword =
                    textOf(findViewById<ClearEditText>(R.id.newPasswordEt))
                var surePassword =
                    textOf(findViewById<ClearEditText>(R.id.surePasswordEt))

                // Both values must be 6 to 20 characters inclusive, so a 5-character or
                // 21-character entry in either field gives the format error before the match is
                // compared.
                if (newPassword.length < 6 || newPassword.length > 20 || surePassword.length < 6 || surePassword.length > 20) {
                    showToast(this, R.string.password_format_error)
                } else if (!newPassword.equals(surePassword)) {
                    showToast(this, R.string.input_unlike)
                } else {
                    var oldPassword =
                        textOf(findViewById<ClearEditText>(R.id.oldPasswordEt))
                    // The old password is only read here and is not length-checked; the server's
                    // answer arrives through showCodeDetail or showError.
                    mPresenter.modifyPassword(oldPassword, newPassword)
                }
            }

            R.id.mPasswordHideIv -> {
                // 控制旧密码可见不可见
                if (isOldPasswordVisible) {
                    isOldPasswordVisible = false
                    setPasswordVisibility(
                        true,
                        findViewById<ClearEditText>(R.id.oldPasswordEt),
                        findViewById<ImageView>(R.id.mPasswordHideIv)
                    )
                } else {
                    isOldPasswordVisible = true
                    setPasswordVisibility(
                        false,
                        findViewById<ClearEditText>(R.id.oldPasswordEt),
                        findViewById<ImageView>(R.id.mPasswordHideIv)
                    )
                }
            }

            R.id.mPasswordHideIv1 -> {
                // 控制新密码可见不可见
                if (isNewPasswordVisible) {
                    isNewPasswordVisible = false
                    setPasswordVisibility(
                        true,
                        findViewById<ClearEditText>(R.id.newPasswordEt),
                        findViewById<ImageView>(R.id.mPasswordHideIv1)
                    )
                } else {
                    isNewPasswordVisible = true
                    setPasswordVisibility(
                        false,
                        findViewById<ClearEditText>(R.id.newPasswordEt),
                        findViewById<ImageView>(R.id.mPasswordHideIv1)
                    )
                }
            }

            R.id.mPasswordHideIv2 -> {
                // 控制确认密码可见不可见
                if (isSurePasswordVisible) {
                    isSurePasswordVisible = false
                    setPasswordVisibility(
                        true,
                        findViewById<ClearEditText>(R.id.surePasswordEt),
                        findViewById<ImageView>(R.id.mPasswordHideIv2)
                    )
                } else {
                    isSurePasswordVisible = true
                    setPasswordVisibility(
                        false,
                        findViewById<ClearEditText>(R.id.surePasswordEt),
                        findViewById<ImageView>(R.id.mPasswordHideIv2)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with attachView in initView; the presenter is detached only after the base class's
        // onDestroy has run.
        mPresenter.detachView()
    }

    override fun showEmpty() {
        // The loading dialog comes from the base class; it is shown here and dismissed in
        // hideLoading.
        this.loadingDialog.show()
    }

    override fun showError(
        msg: String,
        errCode: Int
    ) {
        // A server code (a wrong old password) gets its own message; any other error the network error toast.
        if (errCode > 0) ErrorToastHelper.instance.showErrorMessage(this, errCode) else showToast(this, R.string.net_error)
    }

    override fun showCodeDetail(codeBean: CodeBean) {
        // On success the toast is shown first and then CommonUtils.logout is called with this
        // activity. On failure, the code from the bean selects the message shown.
        if (codeBean.success) {
            showToast(
                this,
                R.string.modify_password_success
            )
            CommonUtils.logout(this)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, codeBean.code)
        }
    }

    override fun hideLoading() {
        this.loadingDialog.dismiss()
    }

    override fun initData() {
    }

    override fun onRetry() {
    }
}
