/*
 * Shows the app's version and links to the user agreement and privacy policy, and marks when a
 * newer version exists. In initView the presenter is attached and, only for loginModel 1, asked to
 * check for updates; its answer returns through showUpdate. EventBus download and message events
 * are received only between onStart and onStop. The presenter is detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.content.pm.PackageManager
import android.view.View

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UpdateBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.fragment.UpdateChecker

import java.util.HashMap

import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity as startActivityWithExtras

import app.view.UpdateView
import app.presenter.UpdateCheckPresenter
import app.device.util.CommonUtils

import kotlinx.android.synthetic.main.activity_about.*

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AboutActivity : BaseActivity(), View.OnClickListener, UpdateView {
    /**
     * The container is built lazily, and singleton gives one presenter per container, so every use
     * of mPresenter here reaches the same object.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<UpdateCheckPresenter>() with singleton { UpdateCheckPresenter() }
    }
    val mPresenter by instance<UpdateCheckPresenter>()
    /**
     * Copied once from UserInfo in initView, so later changes to UserInfo.loginModel do not reach
     * onClick.
     */
    private var loginModel = 0
    override fun getLayoutId() = R.layout.activity_about

    override fun onRetry() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        loginModel = UserInfo.loginModel
        privacyMv.setOnSingleClickListener(this)
        policyMv.setOnSingleClickListener(this)
        appVersionMv.setOnSingleClickListener(this)
        mTitleTv.setText(R.string.about)
        backIv.setOnClickListener(this)
        try {
            // If the package lookup fails, the version label is left empty instead of crashing the
            // screen.
            appVersionTv.text = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            appVersionTv.text = ""
        }

        // The integer versionCode is scaled down by 100 for the update check, so versionCode 123
        // is sent as "1.23"; a failed lookup sends "-0.01".
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionCode.toDouble() / 100
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1.0 / 100
        }.toString()
        // Only loginModel 1 checks for updates; in every other mode the two policy links are set
        // here so that both rows have a page to open.
        if(loginModel == 1) {
            mPresenter.checkUpdate(version, false)
        } else {
           UserInfo.privacyPolicy = "https://iot.example/files/magerV2.html"
           UserInfo.userAgreement = "https://iot.example/files/protocolV2.html"
        }
        CommonUtils.applyShadow(15, this, contentLl)
    }

    override fun initData() {

    }

    /**
     * The policy and privacy rows open WebViewActivity with "url" and "title" extras, and do
     * nothing while their URL is empty.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> this.finish()
            R.id.policyMv -> {
                if (UserInfo.userAgreement.isNotEmpty()) {
                    val map = HashMap<String, String>()
                    map["url"] = UserInfo.userAgreement
                    map["title"] = getString(R.string.policy)
                    this.startActivityWithExtras(WebViewActivity::class.java, map)
                }
            }
            R.id.privacyMv -> {
                if (UserInfo.privacyPolicy.isNotEmpty()) {
                    val map = HashMap<String, String>()
                    map["url"] = UserInfo.privacyPolicy
                    map["title"] = getString(R.string.privacy)
                    this.startActivityWithExtras(WebViewActivity::class.java, map)
                }
            }
            R.id.appVersionMv -> {
                // The version row starts UpdateChecker only in loginModel 1, the same mode that
                // ran the update check.
                if (loginModel == 1) {
                    UpdateChecker.launch(this,true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Registering in onStart and unregistering in onStop keep the pair balanced, so the activity
     * is never registered twice and gets no events while stopped.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successful and failed names are joined with commas and each list gets its own toast, so
        // one result may show two toasts.
        if (!event.successList.isEmpty()) {
            var success = event.successList.joinToString(",")
            success += getString(R.string.download_success)
            this.showToast(s = success, duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            var failed = event.errorList.joinToString(",")
            failed += getString(R.string.download_failed)
            this.showToast(s = failed, duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event))
                .show()
    }

    override fun showEmpty() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun hideLoading() {
    }

    override fun showUpdate(result: UpdateBean) {
        // The server's version is scaled up by 100 to compare with versionCode. Rounding absorbs
        // double error, since 1.24 * 100 may come out as 123.99999: "1.24" gives 124, which is
        // greater than versionCode 123, so newIv is shown.
        val ver = result.data.version.toDouble()
        var code = -1
        try {
            code = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // When the package lookup failed, code stays -1, so any server version of 0 or more shows
        // newIv.
        newIv.setVisible(Math.round(ver * 100) > code)
    }
}
