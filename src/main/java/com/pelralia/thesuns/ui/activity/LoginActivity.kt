/*
 * Runs the login screen: phone-and-password sign-in, third-party sign-in through ShareSDK, and a
 * guest path straight into MainActivity. initView attaches the presenter, requests web links and
 * course data, and may open an ad link or a token-expired dialog depending on the launch extras.
 * initData wires the click handlers and two text watchers that enable the login button only when
 * both fields hold text. Results come back through the LoginView and PlatformActionListener
 * callbacks, which dismiss the progress dialog and then either move to MainActivity or restore the
 * button. The presenter must be attached before the initView requests and is detached in
 * onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.main.MyApplication
import app.view.LoginView
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import app.presenter.LoginPresenter
import app.util.SchedulerUtils
import app.device.util.ActivityStack
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.util.MD5Utils
import app.device.util.PackageUtils
import app.device.util.Preference
import com.pelralia.thesuns.utils.StatusBarHelper

import app.common.ext.textString as getTextString
import app.common.ext.isPhoneNumber
import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithExtra
import app.common.ext.startActivity as launchActivityWithParams
import common.ext.utils.logD as logdTag
import app.common.ext.needHideKeyboard as needsKeyboardWorkaround
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.singleClick as setOnWidgetClickListener
import app.common.ext.showToast as toast

import kotlinx.android.synthetic.main.activity_login.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class LoginActivity: BaseActivity(), View.OnClickListener, LoginView, PlatformActionListener{

    /**
     * Both bindings are singletons inside this activity's own container, so mLoginPresenter and
     * mDialog keep pointing at the same objects for the activity's life. The dialog is built with
     * this activity as its context.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<LoginPresenter>() with singleton {
            LoginPresenter()
        }

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@LoginActivity,
                getString(R.string.token_error),
                getString(R.string.token_error_tittle)
            ).apply {
                setSure(getString(R.string.ok))
                // The cancel button is used as the route to password recovery; its listener is set
                // in initView when token_out is true.
                setCancel(getString(R.string.reset_password))
            }
        }
    }

    /**
     * Resolved from kodein on first access, which is the attachView call in initView.
     */
    private val mLoginPresenter: LoginPresenter by instance()

    private val mDialog: RemindTwoButtonDialog by instance()

    // 密码是否以明文显示
   private var passwordHidden = false
    //时候登录发送了修改密码token过期
    private var tokenOut = false

    override fun initView() {
        StatusBarHelper.setStatusBar(this)

        // This has to run before the blocks below, since they read view and the presenter's model.
        mLoginPresenter.attachView(this)

        mLoginPresenter.run {

            // If view is null the whole chain yields null and nothing is subscribed or added. On
            // success showWebPage fills the UserInfo links; on failure showError gets code -1,
            // which takes its negative-code network toast branch.
            view?.run {
                model.myService.getWebUrl(2.toString())
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe({ t: WebInfoBean -> showWebPage(t) }, { throwable: Throwable -> showError(throwable.toString(), -1) })
            }?.run { addDisposable(this) }

        }

        mLoginPresenter.run {
            // The result is ignored and errors are only printed; the disposable is registered with
            // the presenter like the request above.
            model.getCourse(
                ""
            ,  "3", 2.toString()
            ).subscribe({ }, { obj: Throwable -> obj.printStackTrace() })
            .run { addDisposable(this) }
        }

        mLoginPresenter.run {
            this.model.getCourse(
                ""
            ,  "4"
            ,   2.toString())
            .subscribe({ }, { obj: Throwable -> obj.printStackTrace() })
            .run {
                addDisposable(this)
            }
        }

        // Absent extras default to false, so a plain launch skips both the ad branch and the token
        // dialog.
        withAd = intent.getBooleanExtra("with_ad", false)
        tokenOut = intent.getBooleanExtra("token_out", false)
        // mAdType and mAdUrl come from preferences with defaults -1 and "", so with nothing stored
        // no branch of the when matches.
        if (withAd) {
            when (mAdType) {
                typeTaobao -> if (PackageUtils.isInstalled(this, taobaoPackage)) {
                    val adLink = mAdUrl
                    var detaiUrl = ""
                    // 将网页地址换成淘宝应用的协议
                    if (adLink.startsWith("https")) {
                        detaiUrl = adLink.replace("https", "taobao")
                        if (adLink.contentEquals("detail.tmall")) detaiUrl = adLink.replace("detail.tmall", "item.taobao")
                    } else if (adLink.startsWith("http")) {
                        detaiUrl = adLink.replace("http", "taobao")
                        if (adLink.contentEquals("detail.tmall")) detaiUrl = adLink.replace("detail.tmall", "item.taobao")
                    }
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(detaiUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else startUri(mAdUrl)
                typeJd -> {
                    val jdInstalled = PackageUtils.isInstalled(this, jdPackage)
                    val id = mAdUrl.substringAfterLast("/").substringBeforeLast(".")
                    //参数为id
                    if (jdInstalled) {
                        // The id is placed as skuId inside the JSON params of the app-scheme URL.
                        val url = "openApp.jdMobile://virtual?params={\"category\":\"jump\"," + "\"des\":\"productDetail\",\"skuId\":\"" + id + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
                        //打开应用
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } else startUri(mAdUrl)
                }
                // Ad type 3 always opens the stored link through startUri, without checking for an
                // installed app.
                3 -> startUri(mAdUrl)
            }
        }

        if (tokenOut)
            // Only the cancel button is given a listener here; the sure button keeps whatever
            // behaviour the dialog itself defines.
            mDialog.run {
            setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
                override fun onCancelClick() {
                    this@LoginActivity.launchActivity(FindPasswordActivity::class.java)
                }
            })
            show()
        }
    }

    override fun initData() {

        mLoginBt.setOnWidgetClickListener(this)
        // The button starts disabled and is only turned on by the watchers below once both fields
        // hold text.
        setLoginEnabled(false)

        mRegisterTv.setOnWidgetClickListener(this)
        mPasswordTv.setOnWidgetClickListener(this)
        mWechatIv.setOnWidgetClickListener(this)
        mQQIv.setOnWidgetClickListener(this)
        mWeiBoIv.setOnWidgetClickListener(this)
        policyTv.setOnWidgetClickListener(this)
        privacyTv.setOnWidgetClickListener(this)
        passwordHideIv.setOnClickListener(this)

        // Guest entry: loginModel is set to 2, while a successful account login sets 1 in
        // onLoginResult. finish() removes this screen so Back does not return to it.
        loginTv.setOnSingleClickListener(800L) {

            UserInfo.loginModel = 2

            launchActivity(MainActivity::class.java)

            finish()
        }

        mPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The button follows both flags together. Example: typing "1" with an empty password
            // leaves it disabled; typing a password afterwards turns it on; clearing either field
            // turns it off again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    phoneFilled = true
                    if (passwordFilled) {
                        setLoginEnabled(true)
                    } else {
                        setLoginEnabled(false)
                    }
                } else {
                    phoneFilled = false
                    setLoginEnabled(false)
                }
            }
        })

        // The same applyShadow call, with the same value 22, is applied to both input fields.
        CommonUtils.applyShadow(22, this, mPhoneEt)

        CommonUtils.applyShadow(22, this, mPasswordEt)
        mPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // This mirrors the phone watcher with the roles of the two flags swapped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    passwordFilled = true
                    if (phoneFilled) {
                        setLoginEnabled(true)
                    } else {
                        setLoginEnabled(false)
                    }
                } else {
                    passwordFilled = false
                    setLoginEnabled(false)
                }
            }
        })
    }

    override fun onRetry() {}

    /**
     * Shows the loading dialog rather than any empty-state view.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * The button is restored to what the watchers would set. A negative code, such as the -1 from
     * initView, shows the generic network toast; any other code is passed to ErrorToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        dismissProgress()
        setLoginEnabled(phoneFilled && passwordFilled)
        logdTag(this, "=======code=======$code")
        if (code < 0) toast(R.string.net_error) else ErrorToastHelper.instance.showErrorMessage(this, code)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Set from the with_ad extra and read only in initView.
     */
    private var withAd = false
    // 手机号码或邮箱是否填写
    private var phoneFilled = false
    // 密码是否填写
    private var passwordFilled = false

    // ============= 获取广告信息
    private val jdPackage = "com.jingdong.app.mall"
    private val taobaoPackage = "com.taobao.taobao"
    /**
     * Backed by stored preferences under keys ad_url and ad_type; the defaults are "" and -1.
     */
    private val mAdUrl : String by Preference("ad_url", "")
    private val mAdType : Int by Preference("ad_type", -1)
    private val typeTaobao = 1
    private val typeJd     = 2

    fun dismissProgress() {
        // The !! throws if loadingDialog is null; dismiss is only called when the dialog is
        // showing.
        if (loadingDialog?.isShowing!!) loadingDialog?.dismiss()
    }

    override fun onLoginSuccess( loginData: LoginBean) {

    }
    fun showProgress(message: String, cancelable: Boolean) {
        loadingDialog!!.setMessage(message)
        loadingDialog!!.setCancelable(cancelable)
        // The message and cancelable flag are always updated, but show() is skipped when the
        // dialog is already visible, so repeated calls do not stack.
        loadingDialog!!.takeIf { !it.isShowing }?.show()
    }
    fun setLoginEnabled(enable: Boolean) {
       mLoginBt.isEnabled = enable
    }

    //授权第三方登录
    fun authorizeThirdParty(setPlatform: String) {
        // Each of the three supported names shows the same cancelable progress dialog; any other
        // name shows none.
        val platform = ShareSDK.getPlatform(setPlatform)
        if (setPlatform == Wechat.NAME) {
            showProgress(getString(R.string.logging), true)
        } else if (setPlatform == QQ.NAME) {
            showProgress(getString(R.string.logging), true)
        } else if (setPlatform == SinaWeibo.NAME) {
            showProgress(getString(R.string.logging), true)
        }
        // An existing valid authorization is removed first, so showUser starts a fresh
        // authorization.
        if (platform.isAuthValid) {
            platform.removeAccount(true)
            val openID = platform.db.userId
        }
        platform.platformActionListener = this
        platform.SSOSetting(false)
        // Results arrive through onComplete, onError or onCancel, because this activity is set as
        // the listener just above.
        platform.showUser(null)
    }

    //ThirdPart Log in Callback
    override fun onComplete(platform: Platform?, action: Int, userInfo: HashMap<String, Any>?) {
        // The platform is mapped to a numeric type: Wechat 1, QQ 2, SinaWeibo 3, anything else 0.
        // For example, QQ leads to checkThirdAccount(2, userId, userName).
        val type = when (platform?.name) { Wechat.NAME -> 1; QQ.NAME -> 2; SinaWeibo.NAME -> 3; else -> 0 }
        // The presenter call is moved onto the UI thread. platform!! throws if no platform was
        // passed, and a null userName is sent as "".
        runOnUiThread { mLoginPresenter.checkThirdAccount(type, platform!!.db.userId, platform.db.userName ?: "") }
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        runOnUiThread { dismissProgress(); toast(R.string.login_error) }
    }

    override fun onCancel(platform: Platform?, action: Int) {
        // A cancelled authorization only closes the progress dialog and shows no message.
        runOnUiThread { dismissProgress() }
    }

    override fun showWebPage(result: WebInfoBean) {
        UserInfo.apply {
            // Null links become "", which the policyTv and privacyTv clicks treat as "no link" and
            // ignore.
            privacyPolicy = result.data.privacyPolicy ?: ""
            userAgreement = result.data.userAgreement ?: ""
            officialLink = result.data.officialLink ?: ""
        }

    }

    override fun getLayoutId()= R.layout.activity_login


    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.mRegisterTv -> {
                launchActivity(RegisterActivity::class.java)
                MyApplication.instance
            }
            R.id.mPasswordTv -> {
                launchActivity(FindPasswordActivity::class.java)
                MyApplication.instance
            }

            // passwordHidden true means the password is currently shown as plain text; each tap
            // flips the flag, the transformation and the icon together.
            R.id.passwordHideIv -> {
                if (passwordHidden) {
                    passwordHidden = false
                    // 隐藏密码
                    mPasswordEt.apply {
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    passwordHideIv.setImageResource(R.drawable.password_hide)
                } else {
                    passwordHidden = true
                    // 显示密码
                    mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    passwordHideIv.setImageResource(R.drawable.password_display)
                }
            }

            R.id.mLoginBt -> {
                // The keyboard is hidden only when needHideKeyboard is true and the API level is
                // 27 or higher.
                if(needsKeyboardWorkaround()  && Build.VERSION.SDK_INT >= 27 && mPasswordEt != null)
                    hideKeyboard(mPasswordEt,this)
                val number =  mPhoneEt.getTextString()
                // Checks run in order: phone format first, then the policy checkbox. Either
                // failure returns early and leaves the button enabled.
                if (!isPhoneNumber(number)) {
                    toast(R.string.phone_number_error)
                    return
                }
                if (!checkBox.isChecked) {
                    toast(R.string.check_policy_message)
                    return
                }
                MyApplication.instance
                // The button stays disabled and the progress dialog cannot be cancelled until
                // onLoginResult or showError re-enables it. The password is sent as an MD5 string
                // rather than as typed.
                setLoginEnabled(false)
                showProgress(getString(R.string.logging), false)
                mLoginPresenter.login(mPhoneEt.getTextString(), MD5Utils.getMD5String(mPasswordEt.getTextString()))
            }

            R.id.mWechatIv -> {
                // Each third-party button requires the policy checkbox, just like password login.
                if (!checkBox.isChecked) {
                    toast(R.string.check_policy_message)
                    return
                }
                MyApplication.instance
                authorizeThirdParty(Wechat.NAME)
            }

            R.id.mQQIv -> {
                if (!checkBox.isChecked) {
                    toast(R.string.check_policy_message)
                    return
                }
                MyApplication.instance
                authorizeThirdParty(QQ.NAME)
            }

            R.id.mWeiBoIv -> {
                if (!checkBox.isChecked) {
                    toast(R.string.check_policy_message)
                    return
                }
                MyApplication.instance
                authorizeThirdParty(SinaWeibo.NAME)
            }

            R.id.policyTv -> {
                // WebViewActivity is opened only after showWebPage has stored a non-empty link.
                if (UserInfo.userAgreement.isNotEmpty()) {
                    val map = HashMap<String, String>()
                    map["url"] = UserInfo.userAgreement
                    map["title"] = getString(R.string.policy)
                    launchActivityWithParams(WebViewActivity::class.java, map)
                }
            }

            R.id.privacyTv -> {
                if (UserInfo.privacyPolicy.isNotEmpty()) {
                    val map = HashMap<String, String>()
                    map["url"] = UserInfo.privacyPolicy
                    map["title"] = getString(R.string.privacy)
                    launchActivityWithParams(WebViewActivity::class.java, map)
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // The view is detached after super.onDestroy().
        mLoginPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Any loading dialog left open while another activity or app was in front is closed on
        // return.
        hideLoading()
    }

    fun startUri(uri: String) {
        // URI_INTENT_SCHEME lets intent: URIs as well as plain links be parsed; an unparsable
        // string throws URISyntaxException. Clearing the component forces resolution by action and
        // data, like a browsable link.
        val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        startActivity(intent)
    }

    override fun onLoginResult(success: Boolean) {
        dismissProgress()
        if (success) {
            // A successful login sets loginModel to 1 and starts MainActivity with with_ad false.
            // Every other activity on the stack, including this one, is then finished.
            UserInfo.loginModel = 1
            launchActivityWithExtra(
                    MainActivity::class.java,
                    "with_ad", false)
            ActivityStack
                    .finishAllExcept(MainActivity::class.java)
        } else {
            // On failure the button is restored to the watchers' state and the network error toast
            // is shown.
            setLoginEnabled(phoneFilled && passwordFilled)
            toast(R.string.net_error)
        }
    }
}
