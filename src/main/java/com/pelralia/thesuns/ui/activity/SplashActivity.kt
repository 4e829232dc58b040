/*
 * Runs the launch flow. A one-time agreement dialog comes first, then an automatic login with
 * stored credentials or a third-party account, then an optional timed ad, then the main or login
 * screen. Settings are Preference-backed properties. The LoginPresenter reports back through the
 * LoginView callbacks. The shared skipTimer is started in showAd and cancelled by
 * ActionClickListener or onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Handler
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.AgreeDialog
import app.image.ImageLoader
import app.image.LoadCallback
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import app.presenter.LoginPresenter
import app.view.LoginView
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.device.util.Preference
import app.common.ext.dp2px as dp
import app.common.ext.decodeText as formatAccount
import app.common.ext.setVisible
import app.common.ext.startActivity
import app.common.ext.showToast as toast
import kotlinx.android.synthetic.main.activity_splash.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SplashActivity: BaseActivity(), LoginView {

    override val kodein: Kodein = Kodein.lazy {
        bind<LoginPresenter>() with singleton { LoginPresenter() }
    }
    var loggedIn = false

    private var mUserName by Preference("userName", "")
    private var mPassword by Preference("password", "")
    private var mAdFile by Preference("ad_file", "")
    private var mAdTime by Preference("ad_time", -1)
    private var mAdUrl by Preference("ad_url", "")
    var mAdType by Preference("ad_type", -1)
    private var status by Preference("status", 0)
    private var agree by Preference("agree", 0)
    private var mAdStatus by Preference("ad_status", false)

    private val mPresenter by instance<LoginPresenter>()
    private var loginNickname by Preference("login_nickName" + CommonUtils.getUserNameDisplay(), "")
    /**
     * Built during construction, so it uses the ad_time stored at that moment. With the extra 30
     * ms, ad_time 5 gives 5030 ms, so a tick a few ms after start still reads 5.
     */
    var skipTimer = SkipCountDownTimer(this@SplashActivity, mAdTime*1000L+30, 1000)

    /**
     * The activity_splash layout is set only in showAd, when an ad will be shown.
     */
    override fun getLayoutId(): Int = -1

    override fun initView() {
        mPresenter.attachView(this)
        MyApplication.instance
    }

    override fun initData() {
    }

    /**
     * The dialog appears until agree is stored as 1; after that, launches go straight to
     * proceedAfterAgreement.
     */
    override fun onRetry() {
        if(agree == 0) {
            val dlg = AgreeDialog(this)
            dlg.setCancelable(false)
            dlg.setOnClickListener {
                // 1 = agreed, 2 = open the main screen without login, 3 = close
                when(it) {
                    1 -> {
                        proceedAfterAgreement()
                        agree = 1
                    }
                    2 -> {
                        UserInfo.loginModel = 2
                        this@SplashActivity.startActivity(MainActivity::class.java)
                        finish()
                    }
                    3 -> finish()
                }
            }
            dlg.show()
        } else {
            proceedAfterAgreement()
        }
    }

    /**
     * Both branches call autoLogin; status only records that the first call happened, moving from
     * 0 to 1.
     */
    fun proceedAfterAgreement() {
        if(status == 0) {
            autoLogin()
            status = 1
        } else {
            autoLogin()
        }
    }

    /**
     * Stored name and password are tried first, then a stored third-party account, and both need
     * UserInfo.isAutoLogin. Without either, showAd runs after 1.5 seconds with loggedIn still
     * false.
     */
    fun autoLogin() {
        val autoLogin = UserInfo.isAutoLogin
        if(autoLogin && mUserName.isNotBlank() && mPassword.isNotBlank()) {
            mPresenter.login(mUserName.formatAccount(), mPassword)

        } else if(UserInfo.isAutoLogin && UserInfo.thirdAccount.isNotEmpty() && UserInfo.thirdType != 0) {
            val thirdType = UserInfo.thirdType
            val thirdAccount = UserInfo.thirdAccount
            val loginNickName = loginNickname
            mPresenter.checkThirdAccount(thirdType, thirdAccount, loginNickName)

        } else {
            Handler().postDelayed({ showAd() }, 1500)
        }
    }

    fun showAd() {
        // All four settings must hold; for example, ad_time 0, ad_type -1 or ad_status false goes
        // straight to goToNextScreen.
        if(mAdFile.isNotBlank() && mAdTime > 0 && mAdType >= 0 && mAdStatus) {
            setContentView(R.layout.activity_splash)
            val imageView = mAdImageView
            ImageLoader.loadImageSimple(this@SplashActivity, imageView, 0, 0, 0,
                    -1, 0, mAdFile, 0, object: LoadCallback{
                override fun onSuccess() {
                    // If at least 86 dp remain below the image, belowIv shows, otherwise bottomIv.
                    // For example, a 1920 px screen, a 1600 px image and a density of 3 (258 px)
                    // give diff 320, so belowIv shows.
                    val imgHeight = mAdImageView.height
                    val screenHeight = resources.displayMetrics.heightPixels
                    val diff = screenHeight - imgHeight
                    val dp86 = this@SplashActivity.dp(86)
                    belowIv.setVisible(diff >= dp86)
                    bottomIv.setVisible(diff < dp86)
                }
                override fun onFailure() {

                }
            })

            val adTimeTv = mAdTimeTv
            if (adTimeTv != null) {
                adTimeTv.setVisible(true)
            }
            skipTimer.start()
            if (adTimeTv != null) {
                // The label starts at the full ad_time, and the timer's ticks then count it down.
                adTimeTv.text = String.format(getString(R.string.skip), mAdTime.toString())
                adTimeTv.setOnClickListener(ActionClickListener(ActionClickListener.OP_SKIP, this@SplashActivity))
            }
            // Tapping the ad opens the next screen, except for ad type 4.
            mAdImageView.setOnClickListener(ActionClickListener(ActionClickListener.OP_DISPLAY_AD, this@SplashActivity))

        } else {
            goToNextScreen()
        }
    }

    /**
     * Stores the outcome and shows the ad either way; goToNextScreen later uses loggedIn to choose
     * MainActivity or LoginActivity.
     */
    override fun onLoginResult(loggedIn: Boolean) {
        this.loggedIn = loggedIn
        showAd()
    }

    override fun onLoginSuccess(loginData: LoginBean) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Negative codes get a generic network toast, others a code-specific message. Either way the
     * flow ends at LoginActivity without showing an ad.
     */
    override fun showError(msg: String, errorCode: Int) {
        if(errorCode < 0) {
            this@SplashActivity.toast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this@SplashActivity, errorCode)
        }
        loggedIn = false
        startActivity(LoginActivity::class.java)
        finish()
    }

    override fun showWebPage(result: WebInfoBean) {

    }

    /**
     * Reached when the timer ends, when the skip label is tapped, or from showAd when no ad
     * qualifies.
     */
    fun goToNextScreen() {
        if(loggedIn) {
            startActivity(MainActivity::class.java)
        } else {
            startActivity(LoginActivity::class.java)
        }
        UserInfo.downloadMap.clear()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps a running countdown from calling goToNextScreen after the activity
        // is destroyed.
        skipTimer.cancel()
        mPresenter.detachView()
    }

}
