/*
 * This is the password step shared by registration and password reset. Its mode and labels come
 * from string extras, and it forwards the entered password to SetPasswordPresenter. The presenter
 * answers through SpeedView callbacks. A reset ends by keeping only LoginActivity, and a
 * registration ends by opening MainActivity or by logging out on failure. The presenter is
 * attached in initView and detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import app.common.ext.setVisible
import app.common.ext.showToast
import app.view.util.ViewUtils.startActivity
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import app.view.SpeedView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.SetPasswordPresenter
import app.device.util.ActivityStack
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import kotlinx.android.synthetic.main.activity_set_password.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SetPasswordActivity : BaseSetPasswordActivity(), SpeedView {

    /**
     * This is resolved from the activity's own Kodein container below, so there is one presenter
     * per activity instance.
     */
    private val mPresenter: SetPasswordPresenter by instance()
    private var phone: String = ""
    private var title: String = ""
    private var type: String = ""
    private var code: String = ""

    override fun onRetry() {
    }

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)

        // With no extras, all four fields stay "" and the step layout and button label keep their
        // layout defaults. An empty type then leads to registration.
        intent?.extras?.let {
            phone = it.getString("phone") ?: ""
            type = it.getString("type") ?: ""
            title = it.getString("title") ?: ""
            code = it.getString("code") ?: ""
            // Only the exact string "true" shows the step layout. A boolean extra under "show"
            // does not read back as a string here, so it takes the else branch.
            if (it.getString("show") == "true") {
                stepLayout.setVisible(true)
                mSureBtnTv.setText(R.string.register)
            } else {
                stepLayout.setVisible(false)
                mSureBtnTv.setText(R.string.sure)
            }
        }

        updateOneStep(enabled = true)
        updateTwoStep(enabled = true)
        updateThreeStep(enabled = true)

        mTitleTv.text = title
    }

    override fun onPasswordConfirmed(password: String) {
        // Only type "1" modifies the password; every other value, including "", registers.
        if (type == "1") {
            mPresenter.modifyPassword(phone, password, code)
        } else {
            mPresenter.register(phone, password, code)
        }
    }

    override fun setSpeedMode(msg: Boolean, code: Int) {
        if (msg) {
            showToast(R.string.reset_password_success)
            // Every activity except LoginActivity is closed, this one included.
            ActivityStack.finishAllExcept(LoginActivity::class.java)
        }
    }

    override fun setSpeedOn(msg: Boolean) {
        if (msg) {
            // The login model is set before navigating, and MainActivity is started before the
            // stack is cleared, so MainActivity is the one screen kept.
            UserInfo.loginModel = 1
            startActivity(this@SetPasswordActivity, MainActivity::class.java)
            ActivityStack.finishAllExcept(MainActivity::class.java)
        } else {
            showToast(R.string.net_timeout)
            // A failed result shows a timeout toast and logs the user out through CommonUtils.
            CommonUtils.logout(this)
        }
    }

    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this,code)
        }
    }

    /**
     * The int passed here is used directly as an error code for ErrorToastHelper.
     */
    override fun setSpeed(speed: Int) {
        ErrorToastHelper.instance.showErrorMessage(this,speed)
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Kodein.lazy builds the container on first access. The singleton binding therefore gives the
     * same presenter for every lookup within this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SetPasswordPresenter>() with singleton { SetPasswordPresenter() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
