/*
 * Prepares a single-device cook before it starts. It parses the recipe JSON from the intent,
 * builds a cook parameter list for the chosen menu entry, and sends that list to the device
 * through the presenter. Device callbacks arrive through the CookControlView methods, and each one
 * that acts first checks the reported mac against the current device's mac. saveValue stores the
 * device status, and that status gates the next button. Pressing next starts a one-second timer,
 * sets cookbook_step to 1 and resends the parameters. A matching cook control report then hands
 * content, parameters and position to the cooking screen.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import app.view.cook.CookControlView
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.SingleCookPresenter
import com.pelralia.thesuns.ui.fragment.single.SingleMaterialFragment
import app.device.util.CommonUtils
import app.device.util.LambdaTickListener
import app.device.util.TimerHolder
import app.device.util.TimerObserver
import com.google.gson.Gson
import app.common.ext.showToast as showWarn
import app.common.ext.singleClick
import app.common.ext.startActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_single_prepare.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import app.cook.menu.CountdownTickHandler

class SinglePrepareActivity : BaseActivity(), CookControlView {

    /**
     * Resolved from the kodein container below as a singleton built with this activity, so one
     * presenter serves this activity instance.
     */
    private val mPresenter: SingleCookPresenter by instance()

    /**
     * Set only through showLike; decides whether a likeIv click calls applyCookMenu (true) or
     * confirmCookMenu (false).
     */
    private var liked = false
    private var cookbookId = 0
    /**
     * 2 when the parent menu is inner, otherwise 1; sent as cook_mode and also copied to the
     * presenter.
     */
    private var cookMode = 0

    //设备 mac
    private var mac = ""

    //菜谱数据
    private var content = ""
    /**
     * A Delegates.notNull property throws if read before initView assigns it.
     */
    private var cookBean: SingleMenuDetailBean by Delegates.notNull()

    //参数列表
    private var paramList: ArrayList<ParamBean> by Delegates.notNull()

    //MenuPositionBean
    private var menuPosition: MenuPositionBean by Delegates.notNull()

    /**
     * Starts at a non-zero code, so the next button warns with cook_error until the device reports
     * 0 for this mac through saveValue.
     */
    private var cookStatus: Int = 5

    private val menuListView: MenuListView by instance()

    override fun initView() {
        mTitleTv.setText(R.string.material_prepare)
        intent?.apply {
            content = getStringExtra("content") ?: ""
            // The cast fails if the position extra is missing or of another type, so callers must
            // always pass a MenuPositionBean.
            menuPosition = getSerializableExtra("position") as MenuPositionBean
            //菜谱材料
            if (supportFragmentManager.findFragmentByTag("prepare") == null) supportFragmentManager.beginTransaction().add(
                R.id.frameCount,
                SingleMaterialFragment.newInstance(0, content, menuPosition),
                "prepare"
            ).commitAllowingStateLoss()
        }
        // Back goes to the device detail screen explicitly instead of popping the stack, then
        // closes this screen.
        backIv.setOnClickListener {
            startActivity(SingleDeviceDetailActivity::class.java)
            finish()
        }
        paramList = arrayListOf()
        mPresenter.attachView(this)

        content = intent.getStringExtra("content") ?: ""

        mac = UserInfo.device.mac
        val productId = UserInfo.device.productId

        cookBean = Gson().fromJson(content, SingleMenuDetailBean::class.java)
        // menuPosition.menuPosition indexes cookBean.data; an index outside the list throws here.
        val info = cookBean.data[menuPosition.menuPosition]
        cookMode = if (info.parentMenu.inner) {
            2
        } else {
            1
        }
        paramList.add(ParamBean("cookbook_id", info.parentMenu.menuId, 3))
        paramList.add(ParamBean("cook_mode", cookMode.toString(), 1))
        // The key is info.key followed by weightPosition and a literal "0"; for example, key "A"
        // with weightPosition 2 gives "A20".
        paramList.add(
            ParamBean(
                "key",
                info.key + menuPosition.weightPosition + "0",
                3
            )
        )
        // Starts at step 0; the next button changes this entry to "1" and resends the list.
        paramList.add(ParamBean("cookbook_step", 0.toString(), 1))
        paramList.add(ParamBean("start_pause", 0.toString(), 1))
        paramList.add(
            ParamBean(
                "updateTimestamp",
                info.parentMenu.updateTimestamp.toString(),
                7
            )
        )

        // toInt throws if menuId is not numeric; updateCookControl compares this value against the
        // device's cookbook_id.
        cookbookId = info.parentMenu.menuId.toInt()
        mPresenter.loadCookState(
            UserInfo.device.deviceId,
            cookbookId.toString()
        )
        mPresenter.cookMode = cookMode

        // The topic pattern is formatted with productId first and mac second.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)

        mPresenter.sendWorkModeQuery(productId, mac)
        // The initial parameters, with step 0 and start_pause 0, are sent right after the work
        // mode query.
        mPresenter.sendCookParams(mac, productId, paramList)

        // Type 1 opens SinglePrepareShowActivity; any other type opens SingleMenuInfoActivity and
        // also passes the type. Both get the same content and position.
        menuListView.setMenuListClickListener { type ->
            if (type != 1) {
                val intent = Intent(this, SingleMenuInfoActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("content", content)
                intent.putExtra("position", menuPosition)
                startActivity(intent)
            } else {
                val intent = Intent(this, SinglePrepareShowActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("position", menuPosition)
                startActivity(intent)
            }
        }

        nextBt.singleClick {
            // When offline, the button only shows mqtt_net_error and sends nothing.
            if (mPresenter.online) {
                //状态码非 0 时提示对应错误
                if (cookStatus != 0) {
                    showWarn(
                        when (cookStatus) {
                            6 -> R.string.download_msg
                            7 -> R.string.update_error
                            else -> R.string.cook_error
                        }
                    )
                    return@singleClick
                }
                timeTv.text = ""
                // Disables next along with the other controls, so the timer cannot be started
                // twice from this screen.
                setControlsEnabled(false)
                // Disposes any earlier timer held in TimerHolder before a new interval is
                // subscribed.
                TimerHolder.disposable?.dispose()
                TimerHolder.disposable = null
                // Ticks at once and then every second. It is bound to the activity lifecycle and
                // observed on the main thread, so the tick handler may touch views.
                Observable.interval(0L, 1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        TimerObserver(
                            LambdaTickListener(
                                CountdownTickHandler(
                                    this
                                )
                            )
                        )
                    )
                // Changes the cookbook_step ParamBean in place; the loop then stores that same
                // object back at each index whose name matches.
                val info = paramList.firstOrNull { it.name == "cookbook_step" }
                info?.let {
                    it.value = "1"
                    paramList.forEachIndexed { index, paramBean ->
                        if (it.name == paramBean.name) {
                            paramList[index] = it
                        }
                    }
                }
                // Resends the whole list, now with cookbook_step "1"; the device's reply reaches
                // updateCookControl.
                mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
            } else {
                showWarn(R.string.mqtt_net_error)
            }
        }
        finishBtn.singleClick {
            finish()
        }
        likeIv.singleClick {
            if (liked) {
                mPresenter.applyCookMenu(UserInfo.device.deviceId, cookbookId.toString())
            } else {
                mPresenter.confirmCookMenu(UserInfo.device.deviceId, cookbookId.toString())
            }
        }
        moreIv.singleClick {
            menuListView.showPopupWindow(moreIv)
        }

    }

    /**
     * Any status text for this device's mac closes the screen.
     */
    override fun showStatusText(mac: String) {
        if (mac == this.mac) {
            finish()
        }
    }

    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {

    }

    override fun onToggle(mac: String, enabled: Boolean) {
        if (mac == this.mac) {
            // The wifi icon follows the enabled flag reported for this mac.
            cookOnlineIv.setImageResource(CommonUtils.getWifiIcon(enabled))
        }
    }

    override fun setLocked(locked: Boolean) {

    }

    /**
     * The on argument is ignored: the like state is cleared and connection_failed is shown.
     */
    override fun setLampOn(on: Boolean) {
        showLike(false, true)
    }

    override fun setHeatingOn(on: Boolean) {
        // The on argument is ignored: the like state is set and connection_success is shown.
        showLike(true, true)
    }

    override fun setSoundOn(on: Boolean) {

    }


    /**
     * Moves on only for this mac and this cookbook. It passes the current paramList, which holds
     * step "1" if next was pressed, and finishes this screen.
     */
    override fun updateCookControl(mac: String, data: CookControlBean) {
        if (mac == this.mac) {
            if (data.data.params.cookbook_id == cookbookId) {
                val intent = Intent(this, SingleCookingActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("data", paramList)
                intent.putExtra("position", menuPosition)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The qualified this is needed because the parameter shadows the liked field.
     */
    private fun showLike(liked: Boolean, needToastIndicator: Boolean) {
        this@SinglePrepareActivity.liked = liked
        likeIv.setImageResource(if (liked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n)
        if (needToastIndicator) showWarn(if (liked) R.string.connection_success else R.string.connection_failed)
    }

    /**
     * Toggles the three controls together; next calls it with false when the countdown starts.
     */
    fun setControlsEnabled(enabled: Boolean) {
        recentLayout.isEnabled = enabled
        nextBt.isEnabled = enabled
        timeTv.isEnabled = enabled
    }

    /**
     * Updates the like state without a toast, unlike the lamp and heating callbacks.
     */
    override fun setStarted(started: Boolean) {
        showLike(started, false)
    }

    /**
     * Statuses for other macs are dropped; a value of 0 is what unlocks the next button.
     */
    override fun saveValue(mac: String, value: Int) {
        if (mac == this.mac) {
            cookStatus = value
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter and disposes the shared timer, so neither keeps running after the
        // screen is gone.
        mPresenter.detachView()
        TimerHolder.disposable?.dispose()
        TimerHolder.disposable = null
    }

    override fun showCookValue(mac: String, value: Int) {

    }

    override fun setPowerState(on: Boolean) {

    }

    /**
     * Kodein.lazy builds the bindings on first lookup; each singleton is created once per
     * container, which here means once per activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleCookPresenter>() with singleton { SingleCookPresenter(this@SinglePrepareActivity) }
        bind<MenuListView>() with singleton { MenuListView(this@SinglePrepareActivity) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }

    }

    /**
     * Supplies the layout whose synthetic view references are used throughout initView.
     */
    override fun getLayoutId(): Int = R.layout.activity_single_prepare

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun showMessage(mac: String) {

    }

    override fun showSingleMenuDetail(data: SingleMenuDetailBean, jsonString: String) {

    }

    override fun showCookControl(mac: String, data: CookControlBean) {

    }

    override fun hideLoading() {

    }

    override fun showEmpty() {

    }

    override fun initData() {

    }

    override fun onRetry() {

    }


}
