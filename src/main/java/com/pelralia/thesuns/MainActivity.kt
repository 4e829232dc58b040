package com.pelralia.thesuns

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.common.ext.startActivity
import app.device.util.ActivityStack
import app.device.util.PackageUtils
import app.device.util.Preference
import app.main.MainTabListener
import app.module.choose.ApiException
import app.presenter.AdHost
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.mvp.model.DeviceControlModel
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.LoginActivity
import com.pelralia.thesuns.ui.fragment.NewDeviceFragment
import com.pelralia.thesuns.ui.fragment.UpdateChecker
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * The main screen that the start, login and pairing screens land on. Its one tab is the device
 * tab, NewDeviceFragment, which takes the bindings below from this activity's container.
 */
class MainActivity : BaseActivity() {

    override val kodein: Kodein = Kodein.lazy {
        bind<AdHost>() with singleton { AdHost(this@MainActivity) }
        bind<PermissionDialog>() with singleton {
            PermissionDialog(this@MainActivity).setName(getString(R.string.permission_location))
                .setInfo(getString(R.string.permission_location_msg))
        }
        // NewDeviceFragment sets the delete dialog's texts again before each show.
        bind<RemindTwoButtonDialog>(tag = "delete") with singleton {
            RemindTwoButtonDialog(this@MainActivity, getString(R.string.delete_msg), getString(R.string.delete_device))
        }
        bind<RemindTwoButtonDialog>(tag = "bind") with singleton {
            RemindTwoButtonDialog(this@MainActivity, getString(R.string.bind_phone_first), "")
        }
        bind<RemindTwoButtonDialog>(tag = "login") with singleton {
            RemindTwoButtonDialog(this@MainActivity, getString(R.string.login_first), "")
        }
        // Activity-scoped, so DeviceCardFragment and DeviceListFragment get the same model.
        bind<DeviceControlModel>() with singleton {
            ViewModelProviders.of(this@MainActivity).get(DeviceControlModel::class.java)
        }
    }

    private val mAdUrl: String by Preference("ad_url", "")
    private val mAdType: Int by Preference("ad_type", -1)

    /** The tab fragments in tab order. */
    private val tabs: List<Fragment> by lazy {
        listOf<Fragment>(supportFragmentManager.findFragmentByTag("tab0") ?: NewDeviceFragment())
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        mainTabLayout.setTabData(arrayListOf<CustomTabEntity>(TabEntity(getString(R.string.main_tab_device))))
        mainTabLayout.setOnTabSelectListener(MainTabListener(this))
        showTab(0)
    }

    override fun initData() {
        if (intent.getBooleanExtra("with_ad", false)) {
            openAd()
        }
        // A guest gets no update check.
        if (UserInfo.loginModel == 1) {
            UpdateChecker.launch(this, false)
        }
        // Registered for the activity's whole life: it stays under every other screen, whose
        // requests can also meet an expired token.
        EventBus.getDefault().register(this)
    }

    override fun onRetry() {
    }

    fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.filter { it.isAdded }.forEach { transaction.hide(it) }
        val tab = tabs[position]
        if (tab.isAdded) transaction.show(tab) else transaction.add(R.id.mainContainer, tab, "tab$position")
        transaction.commitAllowingStateLoss()
    }

    /**
     * Opens the ad's target as LoginActivity does: the Taobao or JD app when it is installed,
     * otherwise the link itself.
     */
    private fun openAd() {
        val intent = when {
            mAdType == 1 && PackageUtils.isInstalled(this, "com.taobao.taobao") ->
                Intent(Intent.ACTION_VIEW, Uri.parse(mAdUrl.replaceFirst(Regex("^https?"), "taobao")))
            mAdType == 2 && PackageUtils.isInstalled(this, "com.jingdong.app.mall") -> {
                val id = mAdUrl.substringAfterLast("/").substringBeforeLast(".")
                Intent(Intent.ACTION_VIEW, Uri.parse("openApp.jdMobile://virtual?params={\"category\":\"jump\"," +
                        "\"des\":\"productDetail\",\"skuId\":\"$id\",\"sourceType\":\"JSHOP_SOURCE_TYPE\"," +
                        "\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"))
            }
            mAdType in 1..3 -> Intent.parseUri(mAdUrl, Intent.URI_INTENT_SCHEME)
                .addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null)
            else -> return
        }
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** GsonResponseConverter posts code 102 when the token has expired: sign in again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiException(event: ApiException) {
        if (event.code == 102 && !isFinishing) {
            startActivity(LoginActivity::class.java, "token_out", true)
            ActivityStack.finishAllExcept(LoginActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
