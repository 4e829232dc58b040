/*
 * Shows the account and app settings screen: push toggle, temperature unit picker, phone and
 * password changes, sign-out, and binding or unbinding QQ, WeChat and Weibo accounts through
 * ShareSDK. Strings, colours, the presenter, the unit picker and four two-button dialogs come from
 * a lazy Kodein container, and each is built once on first use. initView attaches the presenter,
 * wires the listeners and dialogs, then calls loadAccountInfo; the reply reaches showThirdAccount,
 * which sets the bound flags, hasUserName and canUnbindAccount that the switch handlers in onClick
 * read. Binding runs loginByPlatform, then ShareSDK's onComplete, then bindThirdAccount; error
 * code 106 opens a two-dialog confirmation that ends in forceBind. EventBus events are received
 * only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.BlockPuzzleDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.ThirdAccountView
import com.pelralia.thesuns.mvp.model.bean.ThirdAccountInfo
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BindAccountPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.device.util.Preference

import app.common.ext.decodeText
import app.common.ext.encodeText
import app.view.util.ViewUtils.startActivity as launchActivity
import app.view.util.ViewUtils.startActivity as launchActivityWithParams
import common.ext.utils.logD as logInfo
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.setVisible
import app.view.util.ViewUtils.showToast
import app.view.util.ViewUtils.startActivity as startActivityWithExtra

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_system_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SystemSettingActivity : BaseActivity(), View.OnClickListener, ThirdAccountView, PlatformActionListener {

    /**
     * Tag strings for the Kodein colour and dialog bindings; they only need to differ from each
     * other.
     */
    private val baseColorKey = "base_color"
    private val buttonColorKey = "button_color"
    private val bindKey = "bind"
    private val checkKey = "check"
    private val typeBindKey = "type_bind"
    private val typeThirdBindKey = "type_thrid_bind"

    /**
     * Kodein.lazy builds the container on first lookup, so getString and resources inside it run
     * only once a delegated property is first read. Each singleton is created once per container,
     * so each activity has one picker and one of each tagged dialog.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<String>(tag = "sure") with singleton { getString(R.string.sure) }
        bind<String>(tag = "cancel") with singleton { getString(R.string.cancel) }

        bind<Int>(tag = baseColorKey) with singleton { resources.getColor(R.color.base_text_color) }
        bind<Int>(tag = buttonColorKey) with singleton { resources.getColor(R.color.btn_bg) }

        bind<BindAccountPresenter>() with singleton { BindAccountPresenter() }

        bind<OptionsPickerView<String>>() with singleton {
            val options = PickerOptions(1)
            options.context = this@SystemSettingActivity
            // Only the first index is read. Index 0 selects Celsius and any other index selects
            // Fahrenheit. For example, picking the second row (index 1) shows fahrenheitText and
            // stores 2 in the persisted unitType.
            options.optionsSelectListener = OnOptionsSelectListener { options1, _, _, _ ->
                if (options1 == 0) {
                    unitTv.text = celsiusText
                    unitType = unitCelsiusType
                } else {
                    unitTv.text = fahrenheitText
                    unitType = unitFahrenheitType
                }
            }
            options.textContentCancel = instance<String>("cancel")
            options.textColorCancel = instance<Int>(buttonColorKey)
            options.textContentConfirm = instance<String>("sure")
            options.textColorConfirm = instance<Int>(buttonColorKey)
            options.textColorTitle = instance<Int>(baseColorKey)
            options.textContentTitle = getString(R.string.temp_unit)
            options.isCenterLabel = false
            OptionsPickerView<String>(options)
        }

        // The order of this list must match the listener's mapping: entry 0 is treated as Celsius.
        bind<ArrayList<String>>() with singleton { resources.getStringArray(R.array.temp_array).toCollection(ArrayList()) }

        // The bindKey dialog opens on error 106 and leads to the checkKey dialog, whose confirm
        // calls forceBind. The two remind dialogs ask the user to bind a phone first, for password
        // changes and for third-party binding respectively.
        bind<RemindTwoButtonDialog>(tag = bindKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.bind_other_count_msg), "")
        }
        bind<RemindTwoButtonDialog>(tag = checkKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.check_msg), "")
        }
        bind<RemindTwoButtonDialog>(tag = typeBindKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.bind_device1), getString(R.string.remind))
        }
        bind<RemindTwoButtonDialog>(tag = typeThirdBindKey) with singleton {
            RemindTwoButtonDialog(this@SystemSettingActivity, getString(R.string.bind_device2), getString(R.string.remind))
        }
    }

    /**
     * Resolved from the Kodein container the first time each property is read.
     */
    private val tempData: ArrayList<String> by instance()
    private val picker: OptionsPickerView<String> by instance()
    private val mPresenter: BindAccountPresenter by instance()

    /**
     * Persisted under "temp_unit"; the default 1 equals unitCelsiusType.
     */
    private var unitType by Preference("temp_unit", 1)

    private var celsiusText = ""
    private var fahrenheitText = ""
    private val unitCelsiusType = 1
    private val unitFahrenheitType = 2

    /**
     * Read through decodeText before it is sent to bindPhone or passed to ChangePhoneActivity.
     */
    private var mPhone by Preference("userName", "")

    private val mBindDialog: RemindTwoButtonDialog by instance(bindKey)
    private val mCheckDialog: RemindTwoButtonDialog by instance(checkKey)
    private val mPasswordDialog: RemindTwoButtonDialog by instance(typeBindKey)
    private val mBindThirdDialog: RemindTwoButtonDialog by instance(typeThirdBindKey)

    /**
     * User id from the last successful platform sign-in; forceBind sends it if the user confirms
     * after error 106.
     */
    private var account = ""

    /**
     * The key joins the displayed user name with "isPush", so each user has a separate push
     * setting. The key is fixed when the activity is constructed.
     */
    private var isPush by Preference(CommonUtils.getUserNameDisplay() + "isPush", true)

    /**
     * Recomputed by showThirdAccount; until then unbinding is allowed.
     */
    private var canUnbindAccount = true

    /**
     * Created on first use; its result is sent to bindPhone together with the decoded phone.
     */
    private val blockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    /**
     * Controls whether password changes and platform binding go ahead or first prompt the user to
     * bind a phone.
     */
    private var hasUserName = false

    /**
     * These flags reflect the last showThirdAccount call and stay false until account info
     * arrives.
     */
    private var isQqBound = false
    private var isWeChatBound = false
    private var isWeiboBound = false

    override fun setThirdAccountMode(visible: Boolean, code: Int) {
    }

    override fun showThirdAccount(result: ThirdAccountInfo) {
        logInfo(this, result.toString())

        isQqBound = !result.qqId.isNullOrEmpty()
        isWeChatBound = !result.weChatId.isNullOrEmpty()
        isWeiboBound = !result.blogId.isNullOrEmpty()

        setSwitchState(qqSwitch, isQqBound)
        setSwitchState(weiBoSwitch, isWeiboBound)
        setSwitchState(weChatSwitch, isWeChatBound)

        // Only one platform fills UserInfo.bindInfo, in the order QQ, then WeChat, then Weibo. For
        // example, with WeChat and Weibo both bound, bindInfo gets the WeChat id and type 1.
        if (isQqBound) {
            with(UserInfo) {
                bindInfo.name = result.qqId ?: ""
                bindInfo.type = getPlatformIndex(QQ.NAME)
                thirdAccount = result.qqId ?: ""
                thirdType = getPlatformIndex(QQ.NAME)
                isAutoLogin = true
            }
        } else if (isWeChatBound) {
            with(UserInfo) {
                bindInfo.name = result.weChatId ?: ""
                bindInfo.type = getPlatformIndex(Wechat.NAME)
                thirdAccount = result.weChatId ?: ""
                thirdType = getPlatformIndex(Wechat.NAME)
                isAutoLogin = true
            }
        } else if (isWeiboBound) {
            with(UserInfo) {
                bindInfo.name = result.blogId ?: ""
                bindInfo.type = getPlatformIndex(SinaWeibo.NAME)
                thirdAccount = result.blogId ?: ""
                thirdType = getPlatformIndex(SinaWeibo.NAME)
                isAutoLogin = true
            }
        }

        // With nothing bound, thirdType is set to -1, which no platform index uses.
        if (!isQqBound && !isWeChatBound && !isWeiboBound) {
            with(UserInfo) {
                thirdAccount = ""
                thirdType = -1
                isAutoLogin = false
            }
        }

        // This must come after the reset above: a user name turns isAutoLogin back on even when no
        // third-party account is bound.
        if (!result.userName.isNullOrEmpty()) {
            UserInfo.isAutoLogin = true
        }

        hasUserName = !result.userName.isNullOrEmpty()
        // A null user name is stored as the encoding of an empty string.
        UserInfo.userName = encodeText(result.userName ?: "")

        // The change-phone entry appears only when a user name exists.
        changePhoneTv.setVisible(hasUserName)

        // Without a user name, a third-party account may only be unbound while another one stays bound
        canUnbindAccount = true
        if (!hasUserName) {
            // Counts the bound platforms. With QQ and WeChat bound the count is 2, so unbinding is
            // allowed; with only QQ bound it is 1, so it is refused.
            canUnbindAccount = listOf(isQqBound, isWeChatBound, isWeiboBound).filter { it }.size > 1
        }
    }

    override fun initView() {
        // The view must be attached before loadAccountInfo runs at the end of this method.
        mPresenter.attachView(this)
        changePhoneTv.setOnClickListener(this)
        backIv.setOnClickListener(this)

        changePasswordTv.setSingleClickListener(this)

        unitLayout.setOnClickListener(this)
        exit_login_tv.setOnClickListener(this)
        logoutTv.setOnClickListener(this)

        celsiusText = getString(R.string.temperature_unit)
        fahrenheitText = getString(R.string.temperature_unit1)

        // The push switch is drawn from the stored preference.
        setSwitchState(pushSwitch, isPush)
        pushSwitch.setSingleClickListener(this)
        qqSwitch.setSingleClickListener(this)
        weChatSwitch.setSingleClickListener(this)
        weiBoSwitch.setSingleClickListener(this)

        unitTv.text = CommonUtils.getTemperatureUnitText(this)

        // Dialog listeners are set before loadAccountInfo, so an error 106 reply already finds its
        // dialog chain wired. Confirm leads first to the check dialog and then to forceBind.
        mBindDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                mCheckDialog.show()
            }
        })
        mCheckDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                mPresenter.forceBind(account)
            }
        })
        // Both bind-phone dialogs do the same thing: they set isBind and open BindPhoneActivity
        // with the type and account that showThirdAccount or onComplete left in UserInfo.bindInfo.
        mPasswordDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                UserInfo.isBind = true
                val map = HashMap<String, String>()
                map["type"] = UserInfo.bindInfo.type.toString()
                map["account"] = UserInfo.bindInfo.name
                launchActivityWithParams(this@SystemSettingActivity, BindPhoneActivity::class.java, map)
            }
        })
        mBindThirdDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                UserInfo.isBind = true
                val map = HashMap<String, String>()
                map["type"] = UserInfo.bindInfo.type.toString()
                map["account"] = UserInfo.bindInfo.name
                launchActivityWithParams(this@SystemSettingActivity, BindPhoneActivity::class.java, map)
            }
        })

        mPresenter.loadAccountInfo()

        CommonUtils.applyShadow(15, this, contentLl1)
        CommonUtils.applyShadow(15, this, contentLl2)

        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                Log.e("login", result)
                mPresenter.bindPhone(mPhone.decodeText(), result)
            }
        })

    }

    /**
     * The arguments are ignored. Reloading account info redraws the switches and flags through
     * showThirdAccount.
     */
    override fun setThirdAccountLevel(hasFlag: Boolean, phoneHint: Int) {
        mPresenter.loadAccountInfo()
    }

    override fun setThirdAccountFlag(hasFlag: Boolean) {
        mPresenter.loadAccountInfo()
    }

    override fun initData() {
        mTitleTv.setText(R.string.system_setting)
    }

    override fun getLayoutId(): Int = R.layout.activity_system_setting

    /**
     * Shows the loading dialog for the three supported platforms. A still-valid authorization is
     * removed so the user signs in again, and showUser(null) requests the signed-in user. The
     * outcome arrives in onComplete, onError or onCancel.
     */
    private fun loginByPlatform(name: String) {
        val plat = ShareSDK.getPlatform(name)

        if (name == Wechat.NAME) {
            showLoadingDialog(getString(R.string.logging))
        } else if (name == QQ.NAME) {
            showLoadingDialog(getString(R.string.logging))
        } else if (name == SinaWeibo.NAME) {
            showLoadingDialog(getString(R.string.logging))
        }

        if (plat.isAuthValid) {
            plat.removeAccount(true)
            plat.db.userId
        }

        plat.setPlatformActionListener(this)
        plat.SSOSetting(false)
        plat.showUser(null)
    }

    /**
     * Platform codes are WeChat 1, QQ 2, Weibo 3, and 0 for any other name. They are used as
     * bindInfo.type, as the unbind argument and as the "type" extra for BindPhoneActivity.
     */
    private fun getPlatformIndex(name: String): Int {
        return if (name == Wechat.NAME) {
            1
        } else if (name == QQ.NAME) {
            2
        } else if (name == SinaWeibo.NAME) {
            3
        } else {
            0
        }
    }

    private fun setSwitchState(view: ImageView, flag: Boolean) {
        if (flag) {
            view.setImageResource(R.drawable.switch_on)
        } else {
            view.setImageResource(R.drawable.switch_off)
        }
    }

    private fun showLoadingDialog(msg: String) {
        loadingDialog.show()
    }

    /**
     * A true flag opens ChangePhoneActivity with the decoded phone under "phone"; otherwise
     * phoneHint is passed to the error helper.
     */
    override fun setThirdAccountState(flag: Boolean, phoneHint: Int) {
        if (flag) {
            startActivityWithExtra(this, ChangePhoneActivity::class.java, "phone", mPhone.decodeText())
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, phoneHint)
        }
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * A negative code shows the network toast, and 106 starts the bind-confirmation chain. For
     * example, code 42 goes to ErrorToastHelper.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode < 0) {
            showToast(this, R.string.net_error)
        } else if (errorCode == 106) {
            mBindDialog.show()
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.changePhoneTv -> {
                // After the user confirms, the block puzzle runs, and its result drives bindPhone.
                val dialog = RemindTwoButtonDialog(this, getString(R.string.change_phone_alert), "")
                dialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                    override fun onYesButtonClick() {
                        blockPuzzleDialog.show()
                    }
                })
                dialog.show()
            }
            R.id.changePasswordTv -> {
                // Without a user name, the user is asked to bind a phone before changing the
                // password.
                if (hasUserName) {
                    launchActivity(this@SystemSettingActivity, ModifyPasswordActivity::class.java)
                } else {
                    mPasswordDialog.show()
                }
            }
            R.id.unitLayout -> {
                // The data is set again before each show.
                picker.setPicker(tempData, null, null)
                picker.show()
            }
            R.id.exit_login_tv -> {
                val dialog = RemindTwoButtonDialog(this, getString(R.string.sure_to_exit), "")
                dialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                    override fun onYesButtonClick() {
                        CommonUtils.logout(this@SystemSettingActivity)
                    }
                })
                dialog.show()
            }
            R.id.logoutTv -> {
                launchActivity(this, LogoutActivity::class.java)

            }
            R.id.backIv -> {
                finish()
            }
            R.id.pushSwitch -> {
                // Both lines read the old isPush, so the drawn state and the stored value agree.
                setSwitchState(pushSwitch, !isPush)
                isPush = !isPush
            }
            // The same four-way rule applies to all three switches. Unbound with a user name
            // starts platform sign-in; unbound without one prompts a phone binding. Bound and
            // unbindable sends the platform code; bound and not unbindable shows a toast.
            R.id.qqSwitch -> {
                val name = QQ.NAME
                if (!isQqBound) {
                    if (hasUserName) {
                        loginByPlatform(name)
                    } else {
                        mBindThirdDialog.show()

                    }
                } else {
                    if (canUnbindAccount) {
                        mPresenter.unbindAccount(getPlatformIndex(name))
                    } else {
                        showToast(this, R.string.account_msg)
                    }
                }
            }
            R.id.weChatSwitch -> {
                val name = Wechat.NAME
                if (!isWeChatBound) {
                    if (hasUserName) {
                        loginByPlatform(name)
                    } else {
                        mBindThirdDialog.show()

                    }
                } else {
                    if (canUnbindAccount) {
                        mPresenter.unbindAccount(getPlatformIndex(name))
                    } else {
                        showToast(this, R.string.account_msg)
                    }
                }

            }
            R.id.weiBoSwitch -> {
                val name = SinaWeibo.NAME
                if (!isWeiboBound) {
                    if (hasUserName) {
                        loginByPlatform(name)
                    } else {
                        mBindThirdDialog.show()
                    }
                } else {
                    if (canUnbindAccount) {
                        mPresenter.unbindAccount(getPlatformIndex(name))
                    } else {
                        showToast(this, R.string.account_msg)
                    }
                }
            }
        }
    }

    override fun onCancel(p0: Platform?, p1: Int) {
        // ShareSDK callbacks touch views only through runOnUiThread.
        runOnUiThread { hideLoading() }
    }

    /**
     * The platform's sign-in is done: its account is bound to this user; code 106 (another user
     * holds it) leads to the bind dialogs, whose forced bind sends this account and bindInfo.type.
     */
    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
        runOnUiThread {
            // The platform argument must be non-null here. bindInfo.type is set before the request
            // so that a later forced bind or BindPhoneActivity uses the same type, and a null
            // platform user name is sent as "".
            account = p0!!.db.userId
            UserInfo.bindInfo.type = getPlatformIndex(p0.name)
            mPresenter.bindThirdAccount(UserInfo.bindInfo.type, account, p0.db.userName ?: "")
        }
    }

    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
        // Dismisses the loading dialog and reports the failed sign-in.
        runOnUiThread { hideLoading(); showToast(this, R.string.login_error) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each list is joined with commas and followed by a suffix. For example, ["a","b"] gives
        // "a,b" plus the download_success text, and both toasts can appear for one event.
        if (!event.successList.isEmpty()) {
            showToast(this, message = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }

        if (event.errorList.isNotEmpty()) {
            showToast(this, message = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Account info is reloaded whenever the running activity receives a new intent.
        mPresenter.loadAccountInfo()
    }

    override fun onRetry() {
    }

    override fun onResume() {
        super.onResume()
        // A loading dialog left from before the screen was left, such as during platform sign-in,
        // is dismissed on return.
        hideLoading()
    }

    override fun hideLoading() {
        // The dialog is dismissed only if it is showing, so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events posted while the screen is
        // stopped do not reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
