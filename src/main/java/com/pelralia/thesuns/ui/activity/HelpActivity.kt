/*
 * Shows a help screen with two three-column grids: a fixed two-item app help grid and one entry
 * per device in UserInfo.deviceMap. Kodein supplies both adapters and a WebInfoPresenter, which is
 * attached in initView, detached in onDestroy and asked for data on every onResume. The app FAQ
 * tap then reads whatever bean the presenter holds. Taps open InfoListActivity with a serializable
 * InfoBean under "content", or WebViewActivity with a title and url. Between onStart and onStop
 * the activity is registered on EventBus and receives DownloadResult and MessageEvent on the main
 * thread.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.view.util.ViewUtils.showToast as showCenterToast
import app.common.ext.showToast as showShortToast
import app.common.ext.startActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.HttpConfig
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.WebInfoView
import com.pelralia.thesuns.mvp.model.bean.HelpBean
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import app.presenter.WebInfoPresenter
import com.pelralia.thesuns.ui.adapter.DeviceHelpAdapter
import com.pelralia.thesuns.ui.adapter.HelpAdapter
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_help.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class HelpActivity : BaseActivity(), View.OnClickListener, WebInfoView {

    /**
     * Tag that tells the HelpAdapter binding apart, so mAppHelpAdapter must request the same tag.
     */
    private val appKey = "app"

    /**
     * Bindings are built on first access; provider bindings create a new object each time one is
     * retrieved.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<HelpAdapter>(tag = appKey) with provider {
            // The order of this list fixes positions 0 and 1 in the click handler below.
            HelpAdapter(
                this@HelpActivity,
                listOf(
                    HelpBean(getString(R.string.use_help), R.drawable.help_icon_tutorial),
                    HelpBean(getString(R.string.app_problem), R.drawable.help_icon_app_faq)
                )
            )
        }
        bind<DeviceHelpAdapter>() with provider {
            return@provider DeviceHelpAdapter(this@HelpActivity, mutableListOf())
        }
        bind<WebInfoPresenter>() with provider {
            return@provider WebInfoPresenter()
        }
    }

    val mAppHelpAdapter: HelpAdapter by instance(tag = appKey)

    val mDeviceHelpAdapter: DeviceHelpAdapter by instance()

    private val mPresenter: WebInfoPresenter by instance()

    override fun initView() {
        mTitleTv.setText(R.string.command_question)
        backIv.setOnClickListener(this)
        CommonUtils.instance.applyShadow(15, this, contentLl1)
        CommonUtils.instance.applyShadow(15, this, deviceLl)
        // Attached here so that the presenter already has its view when onResume starts loading.
        mPresenter.attachView(this)
    }

    override fun initData() {
        //设备操作指南
        val map = UserInfo.deviceMap
        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two lists.
        val layoutManager = GridLayoutManager(this, 3)
        val layoutManager2=GridLayoutManager(this,3)
        appRl.layoutManager = layoutManager
        appRl.adapter = mAppHelpAdapter
        val list = mutableListOf<HelpBean>()
        // Device titles come from deviceModel; the map is keyed by product id (or device key), so the
        // click handler finds the device by its model.
        map.forEach {
            val bean = it.value
            val helpBean =
                HelpBean(bean.realDevice.deviceModel ?: "", imageName = bean.realDevice.imageName ?: "")
            list.add(helpBean)
        }
        mDeviceHelpAdapter.items = list
        deviceRl.layoutManager = layoutManager2
        deviceRl.adapter = mDeviceHelpAdapter
        mAppHelpAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            when (position) {
                0 -> {
                    // Each appUses entry becomes an InfoDataBean, with its key and value as the
                    // first two arguments and true as the third.
                    val uses = UserInfo.appUses.mapTo(ArrayList()) { InfoBean.InfoDataBean(it.key, it.value, true) }
                    bundle.putSerializable("content", InfoBean(getString(R.string.use_help), uses))
                    startActivity<InfoListActivity>(bundle)
                }
                1 -> {
                    // Until the presenter holds a bean, a tap shows a short toast instead of
                    // opening the list.
                    if (mPresenter.bean == null) {
                        showShortToast("no data")
                        return@setOnItemClickListener
                    }
                    bundle.putSerializable("content", mPresenter.bean)
                    startActivity<InfoListActivity>(bundle)
                }
            }
        }
        mDeviceHelpAdapter.setOnItemClickListener { _, _, position ->
            val title = mDeviceHelpAdapter.items[position].name
            val bundle = Bundle()

            // If several devices share a model, the first match in the map's iteration order wins.
            val device = map.values.firstOrNull { it.realDevice.deviceModel == title }
            // deviceHelpMap is keyed by the same model string that is shown as the tile title.
            val bean = UserInfo.deviceHelpMap[title]
            //当设备没数据时跳转到此
            if (bean == null) {
                bundle.putString(
                    "title",
                    title
                )
                // The page URL is the device image base URL with the device's imageName appended.
                bundle.putString("url", HttpConfig.Url.DEVICE_IMAGE + device?.realDevice?.imageName)
                startActivity<WebViewActivity>(bundle)
            } else {
                bundle.putString("title", bean.title)
                bundle.putSerializable("content", bean)
                startActivity(Intent(this, InfoListActivity::class.java).putExtras(bundle))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_help

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Successes and failures each get their own toast, so both can appear. For example,
        // successList ["a","b"] produces "a,b" followed by the download_success text.
        if (!result.successList.isEmpty()) {
            val message = result.successList.joinToString(",") + getString(R.string.download_success)
            showCenterToast(this, 0, message, 1, 1)
        }
        if (result.errorList.isNotEmpty()) {
            val message = result.errorList.joinToString(",") + getString(R.string.download_failed)
            showCenterToast(this, 0, message, 1, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is built and shown for every event received.
        val dialog = RemindDialog(this, buildUpdateMessage(event))
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data is refreshed when the user returns from the screens
        // opened here.
        mPresenter.getSinglePrivacy("", "4", 2.toString())
        mPresenter.loadCourses()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events arrive only while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Left empty; the FAQ data is read from mPresenter.bean instead.
     */
    override fun showWebInfo(result: WebInfoBean) {
    }

    override fun showError(msg: String, totalPages: Int) {
    }
}
