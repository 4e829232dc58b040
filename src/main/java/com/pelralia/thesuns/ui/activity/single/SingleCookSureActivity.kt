/*
 * Screen that starts a single-menu cooking session on the current device. It builds a parameter
 * list from the menu JSON passed in the intent, queries the device's work mode and sends the
 * parameters through SingleCookPresenter. The presenter calls back through CookControlView:
 * saveValue keeps the device's latest code in errorCode, and onRecentClick uses that code to
 * decide whether to resend the same parameter list or to show a reason. The presenter and the
 * popup menu are lazily bound singletons for this activity, and EventBus events are only received
 * between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ParamBean
import app.view.cook.CookControlView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.SingleCookPresenter
import com.pelralia.thesuns.ui.activity.BaseSureActivity
import com.pelralia.thesuns.ui.activity.MenuInfoActivity
import app.device.util.CommonUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class SingleCookSureActivity: BaseSureActivity(), CookControlView {

    /**
     * Each bound object is created once per activity instance, on first use, and takes this
     * activity as its argument.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleCookPresenter>() with singleton { SingleCookPresenter(this@SingleCookSureActivity) }
        bind<MenuListView>() with singleton { MenuListView(this@SingleCookSureActivity) }
    }

    private var content = ""
    /**
     * It starts at 5, which matches none of the handled cases, so until saveValue stores a device
     * value a retry only shows the cook-error toast.
     */
    private var errorCode = 5
    private var mac = ""
    private val mPresenter: SingleCookPresenter by instance()
    /**
     * Delegates.notNull throws if this is read before initView assigns it.
     */
    private var cookBean: SingleMenuDetailBean by Delegates.notNull()
    private val menuListView: MenuListView by instance()
    private var paramList: ArrayList<ParamBean> by Delegates.notNull()
    private var cookMode = 0
    private var liked = false

    override fun initView() {
        startTimer()
        paramList = ArrayList()
        mPresenter.attachView(this)
        // A missing extra becomes an empty string, but the JSON must still parse to a bean with at
        // least one data entry, because data[0] is read without a check.
        content = intent.getStringExtra("content")?:""
        mac = UserInfo.device.mac
        setTitleRes(R.string.cooking_wait)
        cookBean = Gson().fromJson(content, SingleMenuDetailBean::class.java)
        val data = cookBean.data[0]
        // An inner parent menu gives cook mode 2 and any other gives 1; the same value goes into
        // the cook_mode parameter and onto the presenter.
        cookMode = if (data.parentMenu.inner) {
            2
        } else {
            1
        }
        paramList.add(ParamBean("cookbook_id", data.parentMenu.menuId, 1))
        paramList.add(ParamBean("cook_mode", "$cookMode", 1))
        paramList.add(ParamBean("key", data.key, 3))
        paramList.add(ParamBean("cookbook_step", "1", 1))
        paramList.add(ParamBean("start_pause", "0", 1))
        paramList.add(ParamBean("updateTimestamp", "${data.childUpdateTimestamp}", 1))
        mPresenter.cookMode = cookMode
        // The pattern's two placeholders line up with the product id and the mac passed after it.
        mPresenter.subscribe2("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, mac)
        mPresenter.sendWorkModeQuery(UserInfo.device.productId, mac)
        mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
        menuListView.setMenuListClickListener { i ->
            if (i == 1) {
                return@setMenuListClickListener
            }

            val intent = Intent(this@SingleCookSureActivity, MenuInfoActivity::class.java)
            intent.putExtra("type", i)
            intent.putExtra("content", content)
            startActivity(intent)
        }
        setMoreAndLikeVisible(true)
    }

    override fun onMoreClick() {
        menuListView.showPopupWindow(findViewById<ImageView>(R.id.moreIv))
    }

    override fun onLikeClick() {}

    override fun onRecentClick() {
        // Nothing is sent while the presenter reports offline. Otherwise errorCode picks the
        // action, and only 0 resends the parameter list built in initView.
        if (!mPresenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }
        when(errorCode) {
            0 -> {
                mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
            }
            6 -> {
                showToast(R.string.download_msg)
            }
            7 -> {
                showToast(R.string.update_error)
            }
            else -> {
                showToast(R.string.cook_error)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onRetry() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showSingleMenuDetail(data: SingleMenuDetailBean, jsonString: String) {

    }

    private fun updateLikeState(state: Boolean, tips: Boolean) {
        liked = state
        // The filled or outlined icon follows the stored flag, and tips decides whether a success
        // or failure toast goes with the change.
        val resId = if (liked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        findViewById<ImageView>(R.id.likeIv).setImageResource(resId)
        if (tips) {
            if (liked) {
                showToast(R.string.connection_success)
            } else {
                showToast(R.string.connection_failed)
            }
        }
    }

    override fun setStarted(state: Boolean) {
        // The state updates silently, with no toast.
        updateLikeState(state,false)
    }

    override fun showCookValue(mac: String, value: Int) {

    }

    override fun updateCookControl(mac: String, cookControl: CookControlBean) {

    }

    override fun showCookControl(mac: String, cookControl: CookControlBean) {

    }

    override fun setLocked(state: Boolean) {

    }

    override fun setLampOn(state: Boolean) {
        updateLikeState(false,true)
    }

    override fun setSoundOn(state: Boolean) {

    }

    override fun setHeatingOn(state: Boolean) {
        updateLikeState(true,true)
    }

    override fun saveValue(mac: String, value: Int) {
        // Values for any other mac are dropped, so errorCode only reflects the device chosen in
        // initView.
        if (this.mac == mac) {
            this.errorCode = value
        }
    }

    override fun showCurrentTemp(mac: String, temp: CurrentTempBean) {

    }

    override fun onToggle(mac: String, on: Boolean) {
        // Only a connection change for the current device swaps the network icon; CommonUtils
        // picks the drawable from the on flag.
        if (this.mac == mac) {
            val resId = CommonUtils.getWifiIcon(on)
            findViewById<ImageView>(R.id.netIv).setImageResource(resId)
        }
    }

    override fun setPowerState(state: Boolean) {

    }

    override fun showStatusText(mac: String) {

    }

    override fun showError(msg: String, value: Int) {

    }

    override fun showMessage(msg: String) {

    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult){
        if (!result.successList.isEmpty()) {
            this.showToast(text = result.successList.joinToString(",") + this.getString(R.string.download_success), duration = 1)
        }

        if (!result.errorList.isEmpty()) {
            this.showToast(text = result.errorList.joinToString(",") + this.getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // The temperature query is resent on every resume, using the device type rather than the
        // product id used elsewhere.
        mPresenter.sendTempQuery(UserInfo.device.type, mac)
    }

    override fun onStart() {
        super.onStart()
        //注册EventBus事件
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        //反注册EventBus事件
        EventBus.getDefault().unregister(this)
    }
}
