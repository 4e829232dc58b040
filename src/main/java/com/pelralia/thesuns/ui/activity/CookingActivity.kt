/*
 * Runs one recipe's cooking session for the current device, with one pager page per recipe step,
 * and reflects the device's reported state in the step buttons and dialogs. initView parses the
 * recipe JSON from the intent, builds material, describe, control and finish pages, and wires
 * observers on two activity-scoped ViewModels; initData wires the clicks. Button presses go
 * through CookingPresenter as step indices or pause, start and finish commands, while the
 * CookControlView callbacks bring device reports back to move the pager, post to the ViewModels
 * and switch button states. currentPage, pageSwitching, manualControl and switchStatus are shared
 * across these paths. KAMCP101 devices have no material page, so every page-to-step conversion has
 * a separate branch for them.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import base.util.ext.hasExtendedTempRange
import app.util.AppUtils
import app.view.util.ViewUtils.startActivity as launch
import app.view.util.ViewUtils.startActivity as launchWithExtra
import app.common.ext.setVisible as setShown
import app.common.ext.singleClick
import app.common.ext.showToast as toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import app.view.CookControlView
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.DeviceStautsModel
import com.pelralia.thesuns.mvp.model.bean.DeviceStatusBean
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookingPresenter
import com.pelralia.thesuns.ui.adapter.CookFragmentAdapter
import com.pelralia.thesuns.ui.fragment.ControlFragment
import com.pelralia.thesuns.ui.fragment.DescribeFragment
import com.pelralia.thesuns.ui.fragment.FinishFragment
import com.pelralia.thesuns.ui.fragment.MaterialFragment
import app.device.util.ErrorToastHelper
import app.device.util.CommonUtils
import com.pelralia.thesuns.utils.StatusBarHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cooking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * Most device callbacks first compare the reported mac with the one read from UserInfo in
 * initView, so reports for other devices are ignored; setLidOpen, setHeatOn and setStirOn take no
 * mac and always act.
 */
class CookingActivity : BaseActivity(), View.OnClickListener, CookControlView {
    /**
     * Keeps the presenter's online flag and the Wi-Fi icon in step with this device's connection.
     * On a disconnect it opens DeviceDetailActivity with show=false and closes this screen,
     * because the step and cooking buttons refuse to act while mPresenter.online is false.
     */
    override fun onToggle(mac: String, connected: Boolean) {
        if (mac == this.mac) {
            mPresenter.online = connected
            cookOnlineIv.setImageResource(CommonUtils.getWifiIcon(connected))
            if (!connected) {
                launchWithExtra(this, DeviceDetailActivity::class.java, "show", false)
                finish()
            }
        }
    }

    /**
     * A lazy container: each singleton is built on first injection and reused for this activity's
     * lifetime. The dialogs below are therefore single shared instances, and their listeners are
     * set once in initView.
     */
    override val kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@CookingActivity, getString(R.string.cooking_finish_msg), "")
        }
        // ViewModelProviders.of with this activity scopes both models to the activity, so any
        // request for the same class through this activity's provider returns the same instance.
        bind<ControlModel>() with singleton {
            ViewModelProviders.of(this@CookingActivity).get(ControlModel::class.java)
        }
        bind<DeviceStautsModel>() with singleton {
            ViewModelProviders.of(this@CookingActivity).get(DeviceStautsModel::class.java)
        }
        bind<RemindSkipDialog>() with singleton {
            RemindSkipDialog(this@CookingActivity)
        }
        // The three NoButtonDialog bindings share one type and are told apart only by tag, so each
        // injected property below has to use the matching tag.
        bind<NoButtonDialog>("pause") with singleton {
            NoButtonDialog(this@CookingActivity, getString(R.string.pause_msg), true)
        }
        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(this@CookingActivity, getString(R.string.complete_msg), true)
        }
        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(this@CookingActivity, getString(R.string.finish_cooking_msg), true)
        }
        bind<CookingPresenter>() with singleton { CookingPresenter(this@CookingActivity) }
        bind<MenuListView>() with singleton {
            MenuListView(this@CookingActivity)
        }
        bind<Gson>() with singleton {
            Gson()
        }
        // Selectable temperatures; the device's temp index points into this list
        bind<ArrayList<Int>>() with singleton {
            // For a type other than KAMCP101 the list is 0, 37, then 40 to 140 in steps of 5,
            // which gives 23 entries with 100 at index 14. The extended range inserts 98 at index
            // 14, ahead of 100, and appends 160. KAMCP101 skips 37, so its 40 to 140 run starts at
            // index 1. The last block removes the values 37 and 160 (remove takes an element here,
            // not an index), which shifts later entries down, so an index only has meaning against
            // the finished list.
            var temperatureList = ArrayList<Int>()
            temperatureList.add(0)
            if (!"KAMCP101".equals(UserInfo.device.type)) {
                temperatureList.add(37)
            }
            for (index in 8..28) {
                temperatureList.add(index * 5)
            }
            if (hasExtendedTempRange(UserInfo.device.type)) {
                temperatureList.add(14, 98)
                temperatureList.add(160)
            }
            if (AppUtils.isDeviceTypeValid(UserInfo)) {
                temperatureList.remove(37)
                temperatureList.remove(160)
            }
            temperatureList
        }
    }
    private val gson by instance<Gson>()
    val tempNumList by instance<ArrayList<Int>>()
    val controlModel by instance<ControlModel>()
    val statusModel by instance<DeviceStautsModel>()
    private val menuListView by instance<MenuListView>()
    val dialog by instance<RemindSkipDialog>()
    val pauseDialog by instance<NoButtonDialog>("pause")
    private val completeDialog by instance<NoButtonDialog>("complete")
    val endDialog by instance<NoButtonDialog>("end")
    val finishDialog by instance<RemindTwoButtonDialog>()
    val mPresenter by instance<CookingPresenter>()
    /**
     * This is assigned once in initView. Reading it before that throws, because Delegates.notNull
     * has no default value.
     */
    var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()
    //用作目前所处页面
    var currentPage = 0
    /**
     * Holds the number of pages built in initView. updateButtons and showCookPreview compare
     * currentPage with pageCount - 1 to detect the last page.
     */
    var pageCount = 0
    /**
     * These are state codes for updateButtons. Code 0, used for the first page, shows only the
     * next button.
     */
    private val stateStep = 1
    private val statePause = 2
    private val stateContinue = 3
    private val stateFinish = 4
    /**
     * Mirrors the like icon as last set by setLikeState. The likeIv click reads it to choose
     * between collectDevice and deleteCookbook.
     */
    var liked = false
    /**
     * Set when the control ViewModel reports initialLevelDefault on a control page; while it is
     * true, the next button sends the step index directly instead of going through sendNextStep.
     * It is cleared when a control step's page is selected or when the device reports switch 0.
     */
    var manualControl = false
    /**
     * Set on every page change and cleared only when the device reports switch 1 on a control
     * page. Until then, a completion signal from controlModel is ignored on the newly shown page.
     */
    var pageSwitching = false
    /**
     * Holds the last switch value from a cook report and is -1 until one arrives. setCookRange
     * forwards it inside its status bean.
     */
    var switchStatus = -1
    var contentJson: String = ""
    var dataId: String = ""
    var mac: String = ""
    var deviceType = ""
    var menuId = ""
    var cookKey = ""
    /**
     * Limits the three launch callbacks (device started, time/temp, knead) to one follow-up screen
     * per resume. onResume resets it to 0.
     */
    var navigateCount = 0
    /**
     * Tags the status beans this activity posts, so the statusModel observer in initView can skip
     * its own posts.
     */
    val className = CookingActivity::class.java.simpleName

    override fun getLayoutId(): Int {
        return R.layout.activity_cooking
    }

    fun initPresenter() {
    }

    /**
     * When this device reports a start, opens BaseCustomActivity with the whole start result as
     * the 'content' extra.
     */
    override fun onDeviceStarted(mac: String, data: DeviceStartResultBean) {
        if (mac == this.mac) {
            if (navigateCount == 0) {
                launchWithExtra(this, BaseCustomActivity::class.java, "content", data)
                navigateCount++
            }
        }
    }

    /**
     * Only the reported cooking time is passed on, under the 'time' extra.
     */
    override fun setTimeTemp(mac: String, data: TimeTempBean) {
        if (mac == this.mac) {
            if (navigateCount == 0) {
                launchWithExtra(this, WashControlActivity::class.java, "time", data.params.cookingTime)
                navigateCount++
            }
        }
    }

    override fun setKneadParams(mac: String, data: KneadBean) {
        if (mac == this.mac) {
            if (navigateCount == 0) {
                launchWithExtra(this, KneadActivity::class.java, "date", data)
                navigateCount++
            }
        }
    }

    /**
     * A lid report sets the like icon from isLidOpen without a toast. setHeatOn and setStirOn
     * reuse the same icon but show a toast.
     */
    override fun setLidOpen(isLidOpen: Boolean) {
        setLikeState(isLidOpen, false)
    }

    var testBean: TestBean? = null
    /**
     * Sets up the state that later callbacks read: the presenter attachment, the EventBus
     * registration, mac and deviceType, the parsed recipe, and the pager behind currentPage,
     * pageCount and fragmentAdapter.
     */
    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.sendTempQuery(UserInfo.device.type, mac)
        mPresenter.subscribeSysTopic(UserInfo.device.type, mac)
        mPresenter.queryTemp(UserInfo.device.type, mac)

        contentJson = intent.getStringExtra("content") ?: ""
        // Gson returns null for an empty string. A missing 'content' extra therefore leaves
        // testBean null, and menuId, cookKey and dataId fall back to empty strings.
        testBean = gson.fromJson(contentJson, TestBean::class.java)
        mTitleTv.setText(R.string.cooking)
        menuId = testBean?.data?.parentMenu?.menuId ?: ""
        cookKey = testBean?.data?.key ?: ""
        dataId = testBean?.data?.id ?: ""
        var fragmentList = ArrayList<Fragment>()

        // Page 0 is the material page except on KAMCP101, which has none. That one-page offset is
        // the reason for every KAMCP101 branch in the index arithmetic in this class.
        var materialFragment = MaterialFragment.newInstance(0, contentJson)
        if (deviceType != "KAMCP101") fragmentList.add(materialFragment)
        val totalStep = testBean?.data?.stepsLong ?: 0
        // Pages are added in the order of the steps list, one page per step, by clickType: 0 gives
        // describe, 1 gives control, 2 gives finish. The page-to-step arithmetic elsewhere assumes
        // every step gets a page, that is, every clickType is 0, 1 or 2.
        testBean?.data?.steps?.forEach {
            if (it.clickType == 0) {
                fragmentList.add(DescribeFragment.newInstance(it.step - 1, it, totalStep, testBean?.data?.parentMenu?.name ?: ""))
            } else if (it.clickType == 1) {
                // KAMCP101 has no material page, so its control pages sit one position earlier
                val controlPosition = if (UserInfo.device.type == "KAMCP101") (it.step - 1) - 1 else it.step - 1
                // The control page is configured through properties rather than a newInstance
                // call. The step travels in the arguments bundle under 'content', and initialState
                // and actualTemp start at 0.
                fragmentList.add(ControlFragment().apply {
                    var bundle = Bundle()
                    bundle.putSerializable("content", it)
                    arguments = bundle
                    position = controlPosition
                    stepCount = totalStep
                    dishName = testBean?.data?.parentMenu?.name ?: ""
                    initialState = 0
                    actualTemp = 0
                })
            } else if (it.clickType == 2) {
                fragmentList.add(FinishFragment.newInstance(it.step - 1, it, totalStep, testBean?.data?.parentMenu?.name ?: ""))
            }
        }
        pageCount = fragmentList.size
        fragmentAdapter = CookFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter
        // A limit equal to the page count keeps every page's fragment attached instead of
        // recreating it as the user swipes.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Each page change dismisses the three step dialogs and sets pageSwitching, then picks
            // a button state: first page, last page, or one chosen by the step's clickType. For
            // example, page 3 maps to steps[2] on other devices and to steps[3] on KAMCP101.
            // Describe and control steps both show before and next; only a control step also
            // clears manualControl.
            override fun onPageSelected(position: Int) {
                currentPage = position
                if (completeDialog.isShowing) completeDialog.dismiss()
                if (pauseDialog.isShowing) pauseDialog.dismiss()
                if (dialog.isShowing) dialog.dismiss()
                pageSwitching = true
                if (position == 0) {
                    updateButtons(0)
                } else if (position == fragmentList.size - 1) {
                    updateButtons(stateFinish)
                } else {
                    if (testBean != null) {
                        val realIndex = if (UserInfo.device.type == "KAMCP101") currentPage else currentPage - 1
                        var clickType = testBean?.data!!.steps!![realIndex].clickType
                        if (clickType == 0) {
                            //下一步
                            updateButtons(stateStep)
                            pageSwitching = true
                        } else if (clickType == 1) {
                            updateButtons(stateStep)
                            manualControl = false
                            pageSwitching = true
                        } else if (clickType == 2) {
                            //完成烹饪
                            updateButtons(stateFinish)
                            pageSwitching = true
                        }
                    }
                }
            }
        })
        // Acts only while the current page is a control page and pageSwitching is false. An
        // initialLevelDefault control type shows the completion dialog, switches to state 0 (only
        // next visible), and sets manualControl so that the next press goes straight to
        // sendStepIndex.
        controlModel.getControlData2().observe(this, Observer {
            if (fragmentAdapter.getItem(currentPage) is ControlFragment) {
                if (!pageSwitching && it != null) {
                    val controlType = it.controlType
                    if (controlType == ControlModel.initialLevelDefault) {
                        completeDialog.show()
                        //允许手动切换火力和温度
                        manualControl = true
                        updateButtons(0)
                    }
                }
            }
        })
        // Skips beans tagged with this activity's className, so it acts only on status beans
        // posted elsewhere. A time of 0, or gears and temp both 0, is rejected with a toast.
        // Otherwise temp is used as an index into tempNumList, the real temperature goes to
        // startCooking, and the skip dialog opens. For example, on page 2 the step index sent is
        // 3, or 4 on KAMCP101.
        statusModel.getControlData3().observe(this, Observer {
            it?.apply {
                if (this.className != this@CookingActivity.className) {
                    if (this.time == 0) {
                        this@CookingActivity.toast(R.string.time_null_error)
                    } else if (this.gears == 0 && this.temp == 0) {
                        this@CookingActivity.toast(R.string.set_gears_temp)
                    } else {
                        var realIndex = if (UserInfo.device.type == "KAMCP101") (currentPage + 2) else (currentPage + 1)
                        mPresenter.startCooking(deviceType, mac,
                                realIndex, menuId, cookKey,
                                this.time, this.gears, this.blade, tempNumList.get(this.temp))
                        dialog.show()
                    }
                }
            }
        })
        // Confirming the skip dialog sends the index of the following page, the same value the
        // next button uses: on page 2 it sends 4, or 5 on KAMCP101.
        dialog.setListenr {
            val index = if (UserInfo.device.type == "KAMCP101") (currentPage + 2) + 1 else (currentPage + 2)
            sendStepIndex(index)
        }
        // A CookBean in the 'data' extra marks a session already in progress. The pager jumps to
        // its step (step - 1, or step - 2 on KAMCP101, with 0 when step is 1 or less), and the
        // bean is replayed through showCookPreview as running.
        var cookData = intent.getSerializableExtra("data")
        if (cookData is CookBean) {
            var step = cookData.params.cookbookStep.step
            viewPager.currentItem = if (deviceType != "KAMCP101") step - 1 else if (step > 1) step - 2 else 0
            showCookPreview(mac, cookData, true)
        }

        // The collection state is requested here and again in initData with the same id.
        mPresenter.checkCollected(UserInfo.device.deviceId, dataId)

        // Confirming the finish dialog shows the end dialog and sends setCookbookMenu. The end
        // dialog closes in onSwitchChanged once the device reports its switch on, and that
        // callback also leaves this screen.
        finishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                endDialog.show()
                mPresenter.setCookbookMenu(deviceType, mac, menuId, cookKey)
            }
        })
        StatusBarHelper.fitToolbar(this, mToolbar)
        // Every dialog restores the black status bar on dismiss, using the same call that onResume
        // makes.
        finishDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0.0f, !StatusBarHelper.isDarkMode()) }
        dialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0.0f, !StatusBarHelper.isDarkMode()) }
        pauseDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0.0f, !StatusBarHelper.isDarkMode()) }
        endDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0.0f, !StatusBarHelper.isDarkMode()) }
        completeDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0.0f, !StatusBarHelper.isDarkMode()) }
    }

    /**
     * Each view uses this activity as its listener through singleClick, so every tap lands in
     * onClick.
     */
    override fun initData() {
        beforeBtn.singleClick(this)
        nextBt.singleClick(this)
        pauseBt.singleClick(this)
        continueBt.singleClick(this)
        finishBt.singleClick(this)
        backIv.singleClick(this)
        likeIv.singleClick(this)
        moreIv.singleClick(this)
        finishBtn.singleClick(this)
        mPresenter.checkCollected(UserInfo.device.deviceId, testBean?.data?.id ?: "")
        // Menu item 1 opens PrepareActivity with the recipe JSON. Any other item opens
        // MenuInfoActivity, passing the item value as 'type' along with the same JSON.
        menuListView.setMenuListClickListener {
            //点击事件
            when (it) {
                1 -> launchWithExtra(this, PrepareActivity::class.java, "content", contentJson)
                else -> {
                    var intent = Intent(this@CookingActivity, MenuInfoActivity::class.java)
                    intent.putExtra("type", it)
                    intent.putExtra("content", contentJson)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onRetry() {

    }

    /**
     * Shows one combination of the before, next, pause, continue and finish buttons for each state
     * code; an unknown code leaves them unchanged. After that, the before button is always hidden
     * on page 0, and the separate finishBtn is shown except in the continue state or on the last
     * page. For example, on the last of 6 pages with stateFinish, finishBt shows and finishBtn
     * hides.
     */
    private fun updateButtons(option: Int) {
        when (option) {
            0 -> {
                beforeBtn.setShown(false)
                nextBt.setShown(true)
                pauseBt.setShown(false)
                continueBt.setShown(false)
                finishBt.setShown(false)
            }
            stateStep -> {
                //下一步
                beforeBtn.setShown(true)
                nextBt.setShown(true)
                pauseBt.setShown(false)
                continueBt.setShown(false)
                finishBt.setShown(false)
            }
            statePause -> {
                beforeBtn.setShown(false)
                nextBt.setShown(false)
                pauseBt.setShown(true)
                continueBt.setShown(false)
                finishBt.setShown(false)
            }
            stateContinue -> {
                beforeBtn.setShown(true)
                nextBt.setShown(false)
                pauseBt.setShown(false)
                continueBt.setShown(true)
                finishBt.setShown(false)
            }
            stateFinish -> {
                beforeBtn.setShown(true)
                nextBt.setShown(false)
                pauseBt.setShown(false)
                continueBt.setShown(false)
                finishBt.setShown(true)
            }
        }
        if (currentPage == 0) {
            beforeBtn.setShown(false)
        }
        finishBtn.setShown(option != stateContinue && currentPage != pageCount - 1)
    }

    /**
     * The step and cooking buttons check mPresenter.online first and show a network error toast
     * when offline. The back, more and like buttons act regardless of the connection.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Sends the index for the previous page: on page 3 it sends 3, or 4 on KAMCP101.
            R.id.beforeBtn -> {
                if (mPresenter.online) {
                    val index = if (UserInfo.device.type == "KAMCP101") (currentPage + 1) else currentPage
                    sendStepIndex(index)
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            // On page 0 of a device other than KAMCP101, the material page has no entry in steps
            // (sendNextStep would look up steps[-1]), so the index is sent directly. On KAMCP101,
            // page 0 is steps[0] and goes through sendNextStep. For example, page 0 sends 2, or 3
            // on KAMCP101.
            R.id.nextBt -> {
                if (mPresenter.online) {
                    val index = if (UserInfo.device.type == "KAMCP101") (currentPage + 3) else (currentPage + 2)
                    if (manualControl) {
                        sendStepIndex(index)
                    } else if (currentPage == 0) {
                        if (UserInfo.device.type == "KAMCP101") {
                            sendNextStep(index)
                        } else {
                            sendStepIndex(index)
                        }
                    } else {
                        sendNextStep(index)
                    }
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            R.id.finishBtn -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            // Sends the pause command and shows the pause dialog immediately. showCookParams marks
            // that dialog successful once the device reports the pause.
            R.id.pauseBt -> {
                if (mPresenter.online) {
                    //暂停烹饪
                    mPresenter.pauseCooking(deviceType, mac)
                    pauseDialog.show()
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            // Continue sends no device command itself. It posts initialControlTypeDefault for the
            // current page on controlModel, just as sendNextStep does for a control step.
            R.id.continueBt -> {
                if (mPresenter.online) {
                    controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.initialControlTypeDefault))
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            R.id.finishBt -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            // Leaves without the 'show' extra, unlike the hardware back key and onToggle, which
            // both pass show=false.
            R.id.backIv -> {
                launch(this, DeviceDetailActivity::class.java)
                finish()
            }
            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }
            // Reads liked as last set by setLikeState: true calls collectDevice, and false calls
            // deleteCookbook.
            R.id.likeIv -> {
                if (liked) {
                    mPresenter.collectDevice(UserInfo.device.deviceId, dataId)
                } else {
                    mPresenter.deleteCookbook(UserInfo.device.deviceId, dataId)
                }
            }
        }
    }

    /**
     * Posts the reported temp and gear under this activity's tag with -1 in three fields. Because
     * of that tag, the statusModel observer in this activity skips the bean.
     */
    override fun setCookRange(mac: String, temp: Int, gear: Int) {
        if (this.mac == mac) {
            statusModel.setControlData(DeviceStatusBean(className, currentPage, temp, -1, -1, -1, gear, switchStatus))
        }
    }

    /**
     * switchStatus is recorded for every matching report, but only a paused report goes further.
     * It posts the actual temperature and cooking time, sets control type 0, switches to the
     * continue state and marks the pause dialog successful.
     */
    override fun showCookParams(mac: String, data: CookBean, isPaused: Boolean) {
        if (this.mac == mac) {
            switchStatus = data.params.switch
            if (isPaused) {
                statusModel.setControlData(DeviceStatusBean(className, currentPage, data.params.actualTemp, -1, -1, -1,
                        data.params.cookingTime, -1))
                controlModel.setControlData(ControlModel.ControlBean(currentPage, 0))
                updateButtons(stateContinue)
                pauseDialog.setSuccess(true)
            }
        }
    }

    /**
     * Only a switch-on report acts. It closes the end dialog shown after finishing and returns to
     * DeviceDetailActivity.
     */
    override fun onSwitchChanged(mac: String, switchStatus: Boolean) {
        if (mac == this.mac) {
            if (switchStatus) {
                endDialog.dismiss()
                launch(this, DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Acts only when the current page is a control page and the report is running; the switch
     * value picks the branch. A value of 0 resets the control page to its initial position and
     * sets the buttons by page position. A value of 1 posts the full status with temp converted to
     * its tempNumList index (-1 if the value is absent), closes the skip dialog, shows only pause
     * and clears pageSwitching. A value of 2 posts the status, sets control type 0 and shows
     * continue.
     */
    override fun showCookPreview(mac: String, cookData: CookBean, isRunning: Boolean) {
        if (mac == this.mac) {
            if (fragmentAdapter.getItem(currentPage) is ControlFragment && isRunning) {
                switchStatus = cookData.params.switch
                when (cookData.params.switch) {
                    0 -> {
                        controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.initialPositionDefault))
                        manualControl = false
                        if (currentPage == 0) {
                            updateButtons(0)
                        } else if (currentPage == pageCount - 1) {
                            updateButtons(stateFinish)
                        } else {
                            updateButtons(stateStep);
                        }
                    }
                    1 -> {
                        statusModel.setControlData(DeviceStatusBean(className, currentPage, cookData.params.actualTemp, tempNumList.indexOf(cookData.params.temp),
                                cookData.params.motorStatus, cookData.params.rotation, cookData.params.cookingTime, cookData.params.switch))
                        dialog.dismiss()
                        controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.initialStepDefault))
                        updateButtons(statePause)
                        pageSwitching = false
                    }
                    2 -> {
                        statusModel.setControlData(DeviceStatusBean(className, currentPage, cookData.params.actualTemp, tempNumList.indexOf(cookData.params.temp),
                                cookData.params.motorStatus, cookData.params.rotation, cookData.params.cookingTime, cookData.params.switch))
                        controlModel.setControlData(ControlModel.ControlBean(currentPage, 0))
                        updateButtons(stateContinue)
                    }
                }
            }
        }
    }

    /**
     * The status argument is ignored. A heat report always shows the unliked icon with a toast,
     * and a stir report shows the liked icon with a toast.
     */
    override fun setHeatOn(status: Boolean) {
        setLikeState(false, true)
    }

    override fun setStirOn(status: Boolean) {
        setLikeState(true, true)
    }

    override fun setCookParam(mac: String, step: Int, isNext: Boolean) {
        if (mac == this.mac) {
            if (isNext) {
                // When moving forward, the device reports the step it is now on, so page = step-1,
                // or step-2 on KAMCP101.
                // Otherwise the reported step is one ahead of the target page.
                viewPager.currentItem = if (deviceType != "KAMCP101") step - 1 else step - 2
            } else {
                // The pager moves only if it is not already on the target page. For example, a
                // reported step 5 gives page 3 on both device types.
                if ((step - 2) != currentPage) {
                    viewPager.currentItem = step - 2
                }
            }
        }
    }

    /**
     * Each non-empty list is joined with commas before the success or failure text, so a single
     * event can produce both toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            toast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            toast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * Returns to DeviceDetailActivity only when offset is 5; any other offset is ignored.
     */
    override fun saveValue(mac: String, offset: Int) {
        if (mac == this.mac) {
            if (offset == 5) {
                launch(this, DeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    override fun setCookTimer(mac: String, hours: Int, isFinish: Boolean) {
    }

    /**
     * Every step command carries the menuId and cookKey parsed from the recipe in initView. The
     * caller has already adjusted index for the device type.
     */
    fun sendStepIndex(index: Int) {
        mPresenter.sendCookStep(deviceType, mac, menuId, cookKey, index)
    }

    /**
     * Looks up the current page's step: steps[currentPage - 1], or steps[currentPage] on KAMCP101.
     * A control step sends nothing; it posts initialControlTypeDefault to controlModel for the
     * current page instead. Any other step sends index. Nothing happens while testBean is null.
     */
    fun sendNextStep(index: Int) {
        if (testBean != null) {
            var realIndex = if (UserInfo.device.type == "KAMCP101") (currentPage) else (currentPage - 1)
            var clickType = testBean!!.data!!.steps!![realIndex].clickType
            if (clickType == 1) {
                //进入控制手动切换Fragment页面
                controlModel.setControlData(ControlModel.ControlBean(currentPage, ControlModel.initialControlTypeDefault))
            } else {
                sendStepIndex(index)
            }
        }
    }

    /**
     * A negative code shows the generic network error toast. Any other code goes to
     * ErrorToastHelper for its own message.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode < 0) {
            toast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    /**
     * The loading dialog opened here is closed again in hideLoading.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * Updates liked, which the like button reads, and the icon together. isMsg adds a toast chosen
     * by like.
     */
    fun setLikeState(like: Boolean, isMsg: Boolean) {
        liked = like
        val likeRes = if (like) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(likeRes)
        if (isMsg) {
            if (like) toast(R.string.connection_success) else toast(R.string.connection_failed)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Detaches the presenter and unregisters from the bus after super, pairing attachView and
     * register in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each event opens a new RemindDialog, separate from the injected dialog singletons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        var dialog = RemindDialog(this@CookingActivity, buildUpdateMessage(event))
        dialog.show()
    }

    /**
     * EventBus subscribes by parameter type, so any String posted to the default bus triggers this
     * method. Unlike onToggle, it opens DeviceDetailActivity without finishing this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        toast(R.string.net_error_msg)
        launch(this, DeviceDetailActivity::class.java)
    }

    /**
     * The back key goes to DeviceDetailActivity with show=false, closes this screen, and consumes
     * the event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                launchWithExtra(this, DeviceDetailActivity::class.java, "show", false)
                finish()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Resetting navigateCount allows one new follow-up launch after returning from a launched
     * screen; the device status is then queried again.
     */
    override fun onResume() {
        super.onResume()
        navigateCount = 0
        mPresenter.queryStatus(UserInfo.device.type, mac)
        StatusBarHelper.setStatusBarColor(this@CookingActivity, Color.BLACK, 0.0f, !StatusBarHelper.isDarkMode())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }
}
