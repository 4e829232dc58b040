/*
 * Runs a cooking session for a custom recipe on one connected device. The recipe JSON in the
 * intent's "content" extra is parsed twice: TestBean decides the page layout, and CustomCookBean
 * supplies the data for each control step. The result is a ViewPager of material, description,
 * control and finish pages. Device reports reach this class through the CookControlView callbacks,
 * which move the pager and post to the shared ControlModel, DeviceStautsModel and ChildStepModel.
 * Button presses send step numbers, pause and continue requests back through the presenter. Page
 * indexes and device step numbers differ by an offset, which also changes for the "KAMCP101" type
 * because it has no material page.
 */
package com.pelralia.thesuns.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.view.CookControlView
import app.presenter.CookingPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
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
import com.pelralia.thesuns.mvp.model.ChildStepModel
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.DeviceStautsModel
import com.pelralia.thesuns.mvp.model.bean.CustomCookBean
import com.pelralia.thesuns.mvp.model.bean.DeviceStatusBean
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.CookFragmentAdapter
import com.pelralia.thesuns.ui.fragment.CustomControlFragment
import com.pelralia.thesuns.ui.fragment.DescribeFragment
import com.pelralia.thesuns.ui.fragment.FinishFragment
import com.pelralia.thesuns.ui.fragment.MaterialFragment
import com.google.gson.Gson
import app.common.ext.singleClick as clickDelay
import app.common.ext.setVisible as selected
import app.common.ext.startActivity
import app.common.ext.showToast as toast
import kotlinx.android.synthetic.main.activity_cooking.*
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * The activity attaches itself to the presenter and registers with EventBus in initView, and
 * undoes both in onDestroy, so every callback and subscriber below only runs between those two
 * points.
 */
class CookingCustomActivity : BaseActivity(), View.OnClickListener, CookControlView {
    override fun onRetry() {

    }

    /**
     * The container is built lazily from CookingKodeinSetup, so each `by instance()` property
     * below is resolved on first access, after the activity exists.
     */
    override val kodein: Kodein = Kodein.lazy {
        CookingKodeinSetup(this@CookingCustomActivity).invoke(this)
    }

    private val gson: Gson by instance()

    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val stepModel: ChildStepModel by instance()
    /**
     * Maps a temperature index, as carried in DeviceStatusBean.temp, to the value sent to the
     * device. startCooking indexes into it, and showCookPreview reverses it with indexOf, which
     * yields -1 for a value not in the list.
     */
    private val tempNumList: ArrayList<Int> by instance()
    private val menuListView: MenuListView by instance()
    private val dialog: RemindSkipDialog by instance()
    /**
     * The three NoButtonDialog properties are told apart only by their binding tags: "pause",
     * "complete" and "end".
     */
    private val pauseDialog: NoButtonDialog by instance("pause")
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private val finishDialog: RemindTwoButtonDialog by instance()

    var customCookBean: CustomCookBean? = null
    var testBean: TestBean? = null

    private val mPresenter: CookingPresenter by instance()

    /**
     * Reading this before initView assigns it throws an IllegalStateException.
     */
    private var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()
    /**
     * This is the ViewPager page index, not the device step number; every step sent to the device
     * is derived from it with a device-type offset.
     */
    private var currentPosition: Int = 0
    private var pageCount: Int = 0
    /**
     * Counts how many times this screen has opened another control screen since the last onResume.
     * The start callbacks only navigate while it is 0, so repeated device reports open one screen.
     */
    private var navigationCount = 0
    /**
     * Set on every page selection and cleared only when the device reports switch 1; while it is
     * set, the controlFinish observer ignores completion reports.
     */
    private var manualSwitch = false
    // 是否点击了继续按钮
    private var waitingForStart = false
    private var isLiked = false
    /**
     * True after the device finished a control step by itself; the "next" button then sends the
     * step directly instead of going through controlOrNext.
     */
    private var isStepAuto = false

    private var content = ""

    /**
     * Tags every DeviceStatusBean posted from here, so the status observer in initView can skip
     * its own posts.
     */
    private val className = CookingCustomActivity::class.java.simpleName

    companion object {
        /**
         * These are the button states understood by updateButtons; state 0 is used for the first
         * page and after a step completes.
         */
        private const val stateMiddle = 1
        private const val statePause = 2
        private const val stateContinue = 3
        private const val stateLast = 4
    }

    var mac = ""
    var deviceType = ""
    var menuId = ""
    var menuKey = ""
    var recipeId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_cooking
    }

    /**
     * Sub-step from the intent's "step" extra, where -1 means none; showCookPreview applies it
     * once and then resets it to -1.
     */
    var initialStep = -1
    /**
     * Holds the last switch value reported by the device, or -1 until one arrives; setCookRange
     * forwards it.
     */
    var switchStatus = -1

    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)

        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type

        // The status queries are sent after attachView, so their replies can already reach this
        // view.
        mPresenter.sendTempQuery(UserInfo.device.type, mac)
        mPresenter.subscribeSysTopic(UserInfo.device.type, mac)

        mPresenter.queryTemp(UserInfo.device.type, mac)
        content = intent.getStringExtra("content") ?: ""
        initialStep = intent.getIntExtra("step", -1)

        // Both beans come from the same JSON, so their steps lists line up: the control step at
        // index i in testBean is paired with customSteps[i].
        testBean = gson.fromJson(content, TestBean::class.java)
        customCookBean = gson.fromJson(content, CustomCookBean::class.java)

        mTitleTv.setText(R.string.cooking)

        // Missing fields become empty strings, and these values are sent with every step and
        // finish command.
        menuId = testBean?.data?.parentMenu?.menuId ?: ""
        menuKey = testBean?.data?.key ?: ""
        recipeId = testBean?.data?.id ?: ""

        val fragmentList: ArrayList<Fragment> = ArrayList()

        val fragment = MaterialFragment.newInstance(0, content)
        // Every type except KAMCP101 gets the material page as page 0, which shifts each later
        // page one place after its step in the list.
        if (deviceType != "KAMCP101") {
            fragmentList.add(fragment)
        }

        val allStepsCount = testBean?.data?.stepsLong ?: 0
        val steps = testBean?.data?.steps
        // The `!!` throws if the content has no custom steps, so the intent must carry a payload
        // that CustomCookBean can parse with steps.
        val customSteps = customCookBean?.data?.steps!!
        val dishName = testBean?.data?.parentMenu?.name ?: ""
        steps?.forEach {
            // clickType chooses the page kind. A value other than 0, 1 or 2 adds no page, which
            // would shift the page-to-step mapping used in onPageSelected and controlOrNext.
            when (it.clickType) {
                0 -> {//菜谱步骤
                    val position = it.step - 1
                    fragmentList.add(DescribeFragment.newInstance(position, it, allStepsCount, dishName))
                }
                1 -> {//控制步骤
                    // indexOf returns the first element equal to this one; that index selects the
                    // matching custom step.
                    val index = steps.indexOf(it)

                    var position = it.step - 1

                    val customStep = customSteps[index]

                    val controlFragment = CustomControlFragment()
                    // 传递步骤数据
                        val customBundle = Bundle()
                        customBundle.putSerializable("content", customStep)
                        controlFragment.arguments = customBundle

                    // On KAMCP101 the fragment position is one lower, so step 3 becomes position 1
                    // instead of 2.
                    if (UserInfo.device.type == "KAMCP101") {
                        position -= 1
                    }

                    controlFragment.position = position
                    controlFragment.stepCount = allStepsCount
                    controlFragment.dishName = dishName

                    controlFragment.initialMode = 0
                    controlFragment.actualTemp = 0

                    fragmentList.add(controlFragment)
                }
                2 -> {//完成页面
                    val position = it.step - 1
                    fragmentList.add(FinishFragment.newInstance(position, it, allStepsCount, dishName))
                }
            }
        }

        // pageCount is used for the last-page checks in updateButtons and showCookPreview.
        pageCount = fragmentList.size

        fragmentAdapter = CookFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter
        // With the limit equal to the page count, every page's fragment stays alive, so swiping
        // away does not recreate a control page.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Any page change closes the open dialogs, drops a pending continue and marks the move
            // as manual. After that it picks the button state from the page's position and step
            // type.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }

                if (pauseDialog.isShowing) {
                    pauseDialog.dismiss()
                }

                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                waitingForStart = false

                manualSwitch = true

                if (position == 0) {
                    updateButtons(0)
                } else if (position == fragmentList.size - 1) {
                    updateButtons(stateLast)
                } else {
                    // The step behind this page: the page - 1, counted with the material page at
                    // index 0, or the page itself for "KAMCP101", which has none.
                    testBean?.let {
                        val clickType = it.data.steps[if (deviceType == "KAMCP101") currentPosition else currentPosition - 1].clickType
                        when (clickType) {
                            0 -> {
                                updateButtons(stateMiddle)
                                // 手动点击
                                manualSwitch = true
                            }
                            1 -> {
                                updateButtons(stateMiddle)
                                isStepAuto = false
                                // 手动点击
                                manualSwitch = true
                            }

                            2 -> {
                                updateButtons(stateLast)
                                // 手动点击
                                manualSwitch = true
                            }
                        }
                    }
                }
            }
        })

        controlModel.getControlData2().observe(this, Observer { t ->
            if (fragmentAdapter.getItem(currentPosition) is CustomControlFragment) {
                // Acts only when the device, not a swipe, moved to this page, and skips steps
                // whose operation is 2 (the step behind the page as in onPageSelected).
                if (!manualSwitch && t != null && testBean != null && testBean!!.data.steps[if (deviceType == "KAMCP101") currentPosition else currentPosition - 1].operation != 2) {
                    // Only controlFinish is handled. It shows the complete dialog, sets isStepAuto
                    // so "next" sends the step directly, and resets the buttons to state 0.
                    when (t.controlType) {
                        ControlModel.controlFinish -> {
                            if (completeDialog != null) {
                                completeDialog.show()
                            }
                            isStepAuto = true
                            updateButtons(0)
                        }
                    }
                }
            }
        })

        statusModel.getControlData3().observe(this, Observer { it ->
            if (it != null && it.className != className) {
                // A report with zero time only advances the step when continue was pressed. On
                // page 3 this sends 5, or 6 on KAMCP101; otherwise a toast is shown.
                if (it.time == 0) {//时间为0
                    if (waitingForStart) {
                        val step = if (UserInfo.device.type == "KAMCP101") {
                            currentPosition + 3
                        } else {
                            currentPosition + 2
                        }
                        sendStepIndex(step)

                    } else {
                        toast(R.string.time_null_error)
                    }
                } else {
                    // When both gears and temperature are zero, a toast is shown and nothing is
                    // sent to the device.
                    if (it.gears == 0 && it.temp == 0) {//搅拌器档位和温度档位都为0
                        toast(R.string.set_gears_temp)
                    } else {
                        // The start step is the page plus 1, or plus 2 on KAMCP101, so page 2
                        // sends 3 or 4. tempNumList[it.temp] throws if the index is out of range.
                        val step = if (UserInfo.device.type == "KAMCP101") {
                            currentPosition + 2
                        } else {
                            currentPosition + 1
                        }

                        mPresenter.startCooking(
                            deviceType,
                            mac,
                            step,
                            menuId,
                            menuKey,
                            it.time,
                            it.gears,
                            it.blade,
                            tempNumList[it.temp]
                        )
                        // The skip dialog stays open until showCookPreview sees switch 1 or the
                        // user acts; its listener below sends the next step.
                        dialog.show()
                    }
                }
            }
        })

        // Sends the same step value that the "next" button would send from this page.
        dialog.setListenr {
            val step = if (UserInfo.device.type == "KAMCP101") {
                currentPosition + 3
            } else {
                currentPosition + 2
            }

            sendStepIndex(step)
        }

        // A CookBean "data" extra means the device is already in a recipe, so the pager jumps to
        // its step.
        val cookBean = intent.getSerializableExtra("data") as? CookBean

        // 跳到设备当前所在的步骤
        cookBean?.let {
            var step = it.params.cookbookStep.step

            // Step 4 opens page 3, or page 2 on KAMCP101; on KAMCP101, steps 1 and below open page
            // 0.
            viewPager.currentItem = if (deviceType != "KAMCP101") {
                step - 1
            } else {
                if (step > 1) {
                    step - 2
                } else {
                    0
                }
            }

            // Passes manualEdit true, so the device's switch state is applied to the page just
            // selected.
            showCookPreview(mac, it, true)
        }

        mPresenter.checkCollected(UserInfo.device.deviceId, recipeId)

        // Confirming finish shows the end dialog and sends the menu command. onSwitchChanged later
        // closes that dialog when the device reports busy.
        finishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // 结束菜谱
                endDialog.show()
                mPresenter.setCookbookMenu(deviceType, mac, menuId, menuKey)
            }
        })
        StatusBarHelper.setPaddingTop(this, mToolbar)
        // Each dialog restores the status bar on dismissal, using the listener built below.
        finishDialog.setOnDismissListener(restoreStatusBarOnDismiss())
        dialog.setOnDismissListener(restoreStatusBarOnDismiss())
        pauseDialog.setOnDismissListener(restoreStatusBarOnDismiss())
        endDialog.setOnDismissListener(restoreStatusBarOnDismiss())
        completeDialog.setOnDismissListener(restoreStatusBarOnDismiss())
    }

    // Puts the black status bar back once a dialog has been dismissed.
    fun restoreStatusBarOnDismiss(): DialogInterface.OnDismissListener =
        DialogInterface.OnDismissListener {
            // Sets the color to black with 0 alpha and passes the opposite of isLightMode as the
            // flag.
            StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarHelper.isLightMode())
        }

    override fun initData() {
        // Routes every button's clicks to onClick through clickDelay.
        beforeBtn.clickDelay(this)
        nextBt.clickDelay(this)
        pauseBt.clickDelay(this)
        continueBt.clickDelay(this)
        finishBt.clickDelay(this)
        backIv.clickDelay(this)
        likeIv.clickDelay(this)
        moreIv.clickDelay(this)
        finishBtn.clickDelay(this)

        // Queries the same recipe id that initView already passed to checkCollected.
        mPresenter.checkCollected(UserInfo.device.deviceId, testBean?.data?.id ?: "")

        // Menu item 1 opens PrepareActivity. Any other value is passed as "type" to
        // MenuInfoActivity, and both receive the raw recipe JSON.
        menuListView.setMenuListClickListener {
            if (it != 1) {
                val intent = Intent(this, MenuInfoActivity::class.java)
                intent.putExtra("type", it)
                intent.putExtra("content", content)
                startActivity(intent)
            } else {
                startActivity<PrepareActivity>("content", content)
            }
        }
    }

    /**
     * Runs on the main thread and shows a RemindDialog with the text built by buildUpdateMessage
     * for each MessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    /**
     * Each state shows one fixed set of buttons. The two checks after the `when` then override it
     * for the first page and for finishBtn.
     */
    private fun updateButtons(state: Int) {
        when (state) {
            0 -> {
                beforeBtn.selected(false)
                nextBt.selected(true)
                pauseBt.selected(false)
                continueBt.selected(false)
                finishBt.selected(false)
            }
            stateMiddle -> {
                beforeBtn.selected(true)
                nextBt.selected(true)
                pauseBt.selected(false)
                continueBt.selected(false)
                finishBt.selected(false)
            }
            statePause -> {
                beforeBtn.selected(false)
                nextBt.selected(false)
                pauseBt.selected(true)
                continueBt.selected(false)
                finishBt.selected(false)
            }
            stateContinue -> {
                // Entering the paused state clears waitingForStart, so a zero-time status only
                // advances the step after continue is pressed.
                waitingForStart = false

                beforeBtn.selected(true)
                nextBt.selected(false)
                pauseBt.selected(false)
                continueBt.selected(true)
                finishBt.selected(false)
            }
            stateLast -> {
                beforeBtn.selected(true)
                nextBt.selected(false)
                pauseBt.selected(false)
                continueBt.selected(false)
                finishBt.selected(true)
            }
        }

        // "Before" stays hidden on page 0, whichever state was requested.
        if (currentPosition == 0) {
            beforeBtn.selected(false)
        }

        // finishBtn is hidden while paused and on the last page; for example, with 6 pages it
        // shows on pages 0 to 4 unless the state is stateContinue.
        finishBtn.selected(state != stateContinue && currentPosition != pageCount - 1)
    }

    /**
     * Every action that talks to the device first checks mPresenter.online and shows a network
     * toast when it is false.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // isLiked is not changed here; it only changes in setLikeState.
            R.id.likeIv -> {
                if (isLiked) {
                    mPresenter.collectDevice(UserInfo.device.deviceId, recipeId)
                } else {
                    mPresenter.deleteCookbook(UserInfo.device.deviceId, recipeId)
                }
            }
            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }
            // Both finish buttons open the same confirmation dialog.
            R.id.finishBtn, R.id.finishBt -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            R.id.backIv -> {
                startActivity<DeviceDetailActivity>()
                finish()
            }
            // 上一步
            R.id.beforeBtn -> {
                if (mPresenter.online) {
                    // "Before" sends the page index, or the index plus 1 on KAMCP101, so page 3
                    // sends 3 or 4.
                    val step = if (UserInfo.device.type == "KAMCP101") {
                        currentPosition + 1
                    } else {
                        currentPosition
                    }

                    sendStepIndex(step)
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            // 下一步
            R.id.nextBt -> {
                // "Next" sends the page plus 2, or plus 3 on KAMCP101, matching the skip dialog.
                val step = if (UserInfo.device.type == "KAMCP101") {
                    currentPosition + 3
                } else {
                    currentPosition + 2
                }

                if (mPresenter.online) {
                    //当前自动暂停运行下一步则需要点击下一步才能启动
                    when {
                        // The order of these checks matters. After a step the device finished
                        // itself, the step is sent at once. Page 0 without KAMCP101 is the
                        // material page, so it sends directly. On KAMCP101, page 0 is a real step.
                        isStepAuto -> {
                            sendStepIndex(step)
                        }
                        currentPosition == 0 -> {
                            if (UserInfo.device.type == "KAMCP101") {
                                controlOrNext(step)
                            } else {
                                sendStepIndex(step)
                            }
                        }
                        else -> {
                            controlOrNext(step)
                        }
                    }
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            R.id.pauseBt -> {
                if (mPresenter.online) {
                    mPresenter.pauseCooking(deviceType, mac)
                    pauseDialog.show()
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
            R.id.continueBt -> {
                if (mPresenter.online) {
                    // The flag is set before posting, so a zero-time status reply to this request
                    // advances the step.
                    waitingForStart = true

                    // Posts a ControlBean for the current page with initialLevelDefault.
                    controlModel.setControlData(ControlModel.ControlBean(currentPosition, ControlModel.initialLevelDefault))
                } else {
                    toast(R.string.mqtt_net_error)
                }
            }
        }
    }

    /**
     * A control step posts a ControlBean for the page instead of advancing, and any other step
     * sends the step number. Callers never reach it on page 0 without KAMCP101, where the index
     * would be -1.
     */
    private fun controlOrNext(step: Int) {
        testBean?.apply {
            val index = if (UserInfo.device.type == "KAMCP101") {
                currentPosition
            } else {
                currentPosition - 1
            }

            if (data.steps[index].clickType == 1) {
                controlModel.setControlData(ControlModel.ControlBean(currentPosition, ControlModel.initialLevelDefault))
            } else {
                sendStepIndex(step)
            }
        }
    }

    /**
     * Updates the flag and icon together; showMsg adds a toast naming the new state.
     */
    private fun setLikeState(like: Boolean, showMsg: Boolean) {
        isLiked = like
        likeIv.setImageResource(if (isLiked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n)

        if (showMsg) {
            if (isLiked) {
                toast(R.string.connection_success)
            } else {
                toast(R.string.connection_failed)
            }
        }
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * Ignores reports for other devices. Going offline returns to DeviceDetailActivity with "show"
     * false and closes this screen.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (this@CookingCustomActivity.mac == mac) {
            mPresenter.online = online
            cookOnlineIv.setImageResource(CommonUtils.instance.getWifiIcon(online))
            if (!online) {
                startActivity<DeviceDetailActivity>("show", false)
                finish()
            }
        }
    }

    /**
     * mode true means the code already counts from 1 for page 0 (from 2 on KAMCP101). Otherwise the
     * code is offset by 2, and the page is only set when it changes, to avoid a needless reselect.
     */
    override fun setCookParam(mac: String, code: Int, mode: Boolean) {
        // With mode false, code 5 selects page 3, and no change is made if page 3 is already
        // showing.
        if (this@CookingCustomActivity.mac == mac) {
            if (mode) {
                viewPager.currentItem = if (deviceType != "KAMCP101") code - 1 else code - 2
            } else {
                if (code - 2 != currentPosition) {
                    viewPager.currentItem = code - 2
                }
            }
        }
    }

    override fun onDeviceStarted(mac: String, device: DeviceStartResultBean) {
        // Only the first report after onResume navigates, and the count blocks any repeats until
        // the screen resumes.
        if (mac == this@CookingCustomActivity.mac && navigationCount == 0) {
            startActivity<BaseCustomActivity>("content", device)
            navigationCount++
        }
    }

    override fun setTimeTemp(mac: String, cook: TimeTempBean) {
        if (mac == this@CookingCustomActivity.mac && navigationCount == 0) {
            startActivity<WashControlActivity>("time", cook.params.cookingTime)
            navigationCount++
        }
    }

    override fun setKneadParams(mac: String, knead: KneadBean) {
        if (mac == this@CookingCustomActivity.mac && navigationCount == 0) {
            startActivity<KneadActivity>("date", knead)
            navigationCount++
        }
    }

    override fun setCookRange(mac: String, temp: Int, runTime: Int) {
        if (this@CookingCustomActivity.mac == mac) {
            // Fields the device did not report are sent as -1. The className tag makes this
            // activity's own status observer skip the post.
            statusModel.setControlData(DeviceStatusBean(className, currentPosition, temp, -1, -1, -1, runTime, switchStatus))
        }
    }

    override fun showCookParams(mac: String, cook: CookBean, manualEdit: Boolean) {
        // The switch value is stored even when manualEdit is false. Only a manual edit posts
        // status, sets the control level to 0 and shows the continue buttons.
        if (this@CookingCustomActivity.mac == mac) {
            switchStatus = cook.params.switch
            if (manualEdit) {
                statusModel.setControlData(DeviceStatusBean(className, currentPosition, cook.params.actualTemp, -1, -1, -1, cook.params.cookingTime, -1))
                controlModel.setControlData(ControlModel.ControlBean(currentPosition, 0))
                updateButtons(stateContinue)
                pauseDialog.setSuccess(true)
            }
        }
    }

    /**
     * The heat callback clears the like state with a toast, the stir callback sets it with a
     * toast, and the lid callback copies its flag without one.
     */
    override fun setHeatOn(success: Boolean) {
        setLikeState(false, true)
    }

    override fun setStirOn(success: Boolean) {
        setLikeState(true, true)
    }

    override fun setLidOpen(collected: Boolean) {
        setLikeState(collected, false)
    }

    override fun setCookTimer(mac: String, code: Int, manualEdit: Boolean) {
        // Negative codes are ignored; other codes become the sub-step for the current page.
        if (this@CookingCustomActivity.mac == mac && code >= 0) {
            stepModel.setStepStatus(ChildStepModel.StepStatus(currentPosition, code))
        }
    }

    override fun onSwitchChanged(mac: String, isBusy: Boolean) {
        if (this@CookingCustomActivity.mac == mac) {
            // A busy report closes the end dialog and returns to the device screen.
            if (isBusy) {
                endDialog.dismiss()
                startActivity<DeviceDetailActivity>()
                finish()
            }
        }
    }

    override fun saveValue(mac: String, code: Int) {
        if (mac == this@CookingCustomActivity.mac) {
            // Only code 5 closes the screen; every other code is ignored.
            if (code == 5) {
                startActivity<DeviceDetailActivity>()
                finish()
            }
        }
    }

    override fun onSaved() {

    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // A negative code shows a generic network toast; any other code is shown through
        // ErrorToastHelper.
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this@CookingCustomActivity, code)
        }
    }

    /**
     * Every step change uses the device type, mac and menu ids from initView.
     */
    private fun sendStepIndex(step: Int) {
        mPresenter.sendCookStep(deviceType, mac, menuId, menuKey, step)
    }

    override fun showCookPreview(mac: String, cookBean: CookBean, manualEdit: Boolean) {
        // Only control pages react. Reports that arrive while a description or finish page is
        // showing are dropped.
        if (this@CookingCustomActivity.mac == mac && fragmentAdapter.getItem(currentPosition) is CustomControlFragment) {
            if (initialStep >= 0) {
                // Restores the sub-step that was passed in the intent once, when one was given.
                stepModel.setStepStatus(ChildStepModel.StepStatus(currentPosition, initialStep))
                initialStep = -1
            }
            if (manualEdit) {
                switchStatus = cookBean.params.switch
                // Switch 1 posts the device status, closes the skip dialog, shows pause and clears
                // manualSwitch so completion is accepted. Switch 2 shows continue, and switch 0
                // resets the buttons by page position.
                when (cookBean.params.switch) {
                    1 -> {
                        // indexOf turns the reported temperature back into an index, which is -1
                        // if that value is not in tempNumList.
                        statusModel.setControlData(DeviceStatusBean(className, currentPosition, cookBean.params.actualTemp, tempNumList.indexOf(cookBean.params.temp), cookBean.params.motorStatus, cookBean.params.rotation, cookBean.params.cookingTime, cookBean.params.switch))
                        dialog.dismiss()
                        controlModel.setControlData(ControlModel.ControlBean(currentPosition, ControlModel.initialStepDefault))
                        updateButtons(statePause)

                        manualSwitch = false
                    }
                    2 -> {
                        statusModel.setControlData(DeviceStatusBean(className, currentPosition, cookBean.params.actualTemp, tempNumList.indexOf(cookBean.params.temp), cookBean.params.motorStatus, cookBean.params.rotation, cookBean.params.cookingTime, cookBean.params.switch))
                        controlModel.setControlData(ControlModel.ControlBean(currentPosition, 0))
                        updateButtons(stateContinue)
                    }
                    0 -> {
                        controlModel.setControlData(ControlModel.ControlBean(currentPosition, ControlModel.initialControlTypeDefault))
                        isStepAuto = false

                        when {
                            // 第一步
                            currentPosition == 0 -> {
                                updateButtons(0)
                            }
                            // 最后一步
                            currentPosition == pageCount - 1 -> {
                                updateButtons(stateLast)
                            }
                            // 中间步骤
                            else -> {
                                updateButtons(stateMiddle)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Resetting the gate allows one navigation again, and the status query brings the page up
        // to date with the device.
        navigationCount = 0

        mPresenter.queryStatus(UserInfo.device.type, mac)

        StatusBarHelper.setColor(this, Color.BLACK, 0f, !StatusBarHelper.isLightMode())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(msg: String) {
        toast(R.string.net_error_msg)
        startActivity<DeviceDetailActivity>()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always goes to the device screen with "show" false instead of the previous
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity<DeviceDetailActivity>("show", false)
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches and unregisters in step with initView, so no callbacks reach this activity
        // after it is destroyed.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each non-empty list is joined with commas and shown as its own long toast, so both
        // toasts can appear for one result.
        if (result.successList.isNotEmpty()) {
            toast(msg = result.successList.joinToString(",") + getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }

        if (result.errorList.isNotEmpty()) {
            toast(msg = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }
}
