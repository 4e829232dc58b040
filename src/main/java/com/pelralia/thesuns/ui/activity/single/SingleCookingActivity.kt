/*
 * Runs a step-by-step cooking screen for one device. A recipe JSON from the intent is parsed into
 * one pager page per step. Page changes, button presses and device reports then rebuild a shared
 * parameter list, which is published to the device by mac and product id. Presenter reports arrive
 * through the CookControlView callbacks; those that carry a mac are ignored unless it matches this
 * screen's device, and they drive the bottom buttons, ControlModel and SingleDeviceStatusModel.
 * setParamValue changes only entries already in paramList, so callers rebuild the list with
 * updateParamList or jumpToStep before setting values such as start_pause, and call uploadParams
 * last. ControlModel and the status model are shared LiveData channels: this screen reacts to
 * completion signals for the control page and to status posted by other screens, and tags its own
 * status with its class name.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.MenuListView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.DeviceControlBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import app.view.cook.CookControlView
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import app.cook.presenter.SingleCookPresenter
import com.pelralia.thesuns.ui.adapter.CookFragmentAdapter
import com.pelralia.thesuns.ui.fragment.ControlFragment
import com.pelralia.thesuns.ui.fragment.single.SingleControlFragment
import com.pelralia.thesuns.ui.fragment.single.SingleDescribeFragment
import com.pelralia.thesuns.ui.fragment.single.SingleFinishFragment
import app.device.util.DeviceMqttManager
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
import app.device.util.CommonUtils
import com.google.gson.Gson
import app.common.ext.startActivity as openActivity
import app.common.ext.startActivity as openActivityWithExtra
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import kotlinx.android.synthetic.main.activity_cooking.*
import kotlinx.android.synthetic.main.fragment_single_control.countDownView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import kotlin.properties.Delegates

class SingleCookingActivity : BaseActivity(), View.OnClickListener, CookControlView {
    /**
     * Built lazily from singleCookingModule, so the injected members below resolve only on first
     * use, which happens after the activity exists.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(singleCookingModule(this@SingleCookingActivity))
    }
    private val gson: Gson by instance()
    private val controlModel: ControlModel by instance()
    private val statusModel: SingleDeviceStatusModel by instance()
    private val menuListView: MenuListView by instance()
    /**
     * Latest temperature from a device report; it is copied into every status this screen posts.
     */
    private var currentTemp = 0

    /**
     * 本次烹饪的界面结束后剩余的时间，视为“时长”参数的初始值
     */
    private var restTimeS = 0

    /**
     * 发送的携带参数列表
     */
    private var paramList: ArrayList<ParamBean> = arrayListOf()

    /**
     * 设备初次连接后，固定不变的发给设备的参数
     */
    private var initialParams: ArrayList<ParamBean> = arrayListOf()

    /**
     * 当前步骤的参数
     */
    private var currentParams: ArrayList<ParamBean> = arrayListOf()

    private val dialog: RemindSkipDialog by instance()
    /**
     * Tag written into each StatusDataBean this screen posts; the statusLiveData observer skips
     * beans carrying it, so the screen does not react to its own posts.
     */
    private val className = SingleCookingActivity::class.java.simpleName
    /**
     * The three NoButtonDialog instances are told apart only by their injection tags.
     */
    private val pauseDialog: NoButtonDialog by instance("pause")
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private val finishDialog: RemindTwoButtonDialog by instance()

    /**
     * 首页位置
     */
    private var menuPosition = MenuPositionBean()

    /**
     * Holds the online flag and cookMode; every device-changing button checks mPresenter.online
     * first.
     */
    private val mPresenter: SingleCookPresenter by instance()

    /**
     * 菜谱详情json
     */
    private var content = ""

    /**
     * 用于显示的实体类（总）
     */
    private var data: SingleMenuDetailBean.DataBean by Delegates.notNull()

    /**
     * 分步实体类列表
     */
    private var stepInfoList: List<SingleMenuDetailBean.StepsBean> by Delegates.notNull()

    /**
     * 当前页
     */
    private var currentStep = 1

    /**
     * 按钮状态
     */
    private val stateMiddle = 1
    /**
     * Despite its name, updateCookControl uses this state when the device reports start_pause 1,
     * and it shows only pauseBt.
     */
    private val statePaused = 2
    /**
     * Shows beforeBtn and continueBt; used when the device reports start_pause 2 or
     * showCookControl is called.
     */
    private val stateContinue = 3
    /**
     * Shows beforeBtn and finishBt; used on the last page, on pages with step type 2, and for idle
     * reports on the last step.
     */
    private val stateFinished = 4

    /**
     * 设备mac
     */
    private var mac = ""

    /**
     * Read from UserInfo.device in initView and sent with every upload and query.
     */
    private var productId = ""

    private var menuId = ""

    /**
     * Its page order matches the fragment list built in initView, so getItem(currentStep - 1) is
     * the visible page.
     */
    private var fragmentAdapter: CookFragmentAdapter by Delegates.notNull()

    /**
     * 设备当前状态
     */
    private var startPause = -1

    /**
     * 本步骤烹饪是否已完成，true时点击下一步直接跳转
     */
    private var autoAdvance = false

    /**
     * 步骤数
     */
    private var stepCount = 0

    /**
     * 是否刚开始本步骤烹饪
     */
    private var pageJustChanged = false

    /**
     * 是否已收藏
     */
    private var liked = false

    override fun showSingleMenuDetail(data: SingleMenuDetailBean, jsonString: String) {
    }

    override fun setLocked(locked: Boolean) {

    }

    /**
     * Stores the reported temperature and rest time, then posts them with the current paramList
     * and step to the status model. The post carries this className, so this screen's own observer
     * skips it.
     */
    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {
        if (this.mac != mac) return
        this.currentTemp = data.data.params.currentTemp
        restTimeS = data.data.params.restTimeS
        // The time left of a program (none at rest: 0, which would leave the step's page without its time).
        if (restTimeS > 0) setParamValue("cook_time_s", restTimeS.toString())
        if (this.mac == mac)
            statusModel.statusData = SingleDeviceStatusModel.StatusDataBean(
                className,
                paramList,
                currentStep,
                TimeTempBean.ParamsBean(this.currentTemp, restTimeS)
            )
    }

    override fun setSoundOn(soundOn: Boolean) {

    }

    /**
     * Whatever the lamp state, marks the menu as not saved and shows the failure toast.
     */
    override fun setLampOn(lampOn: Boolean) {
        updateLikeState(false, true)
    }

    /**
     * A matching report leaves cooking for the device detail screen.
     */
    override fun showStatusText(mac: String) {
        if (this.mac == mac) {
            openActivity(SingleDeviceDetailActivity::class.java)
            finish()
        }
    }

    /**
     * Applies a start_pause report, but only while the visible page is a control step. Report 0
     * (idle) resets the control model to its position default and picks buttons by page: first
     * page next only, last page finish, otherwise back and next. Report 1 (running) rebuilds
     * paramList from the step, copies the device's values in, posts status, closes the skip dialog
     * and clears pageJustChanged, so the completion observer starts reacting. Report 2 (paused)
     * copies the values into the existing list and shows the continue button.
     */
    override fun updateCookControl(mac: String, data: CookControlBean) {
        if (this.mac == mac && fragmentAdapter.getItem(currentStep - 1) is SingleControlFragment) {
            val params = data.data.params
            startPause = params.start_pause.key.toInt()
            when (startPause) {
                0 -> {
                    controlModel.setControlData(
                        ControlModel.ControlBean(currentStep, ControlModel.initialPositionDefault))
                    autoAdvance = false
                    if (currentStep == 1) updateButtons(0)
                    else if (currentStep == stepCount) updateButtons(stateFinished)
                    else updateButtons(stateMiddle)
                }
                1 -> {
                    // Rebuilding first makes sure start_pause, cook_temp_enum and the other names
                    // exist in paramList; setParamValue skips names that are missing.
                    currentParams = getStepParams(currentStep)
                    updateParamList(currentParams)
                    setParamValue("start_pause", this.startPause.toString())
                    setParamValue("cook_temp_enum", params.cook_temp_enum.key)
                    setParamValue("motor_mode", params.motor_mode.key)
                    setParamValue("cook_time_s", params.cook_time_s.toString())
                    statusModel.statusData = SingleDeviceStatusModel.StatusDataBean(
                        className,
                        paramList,
                        currentStep,
                        TimeTempBean.ParamsBean(currentTemp, restTimeS)
                    )
                    dialog.dismiss()
                    controlModel.setControlData(
                        ControlModel.ControlBean(currentStep, ControlModel.initialStepDefault))
                    updateButtons(statePaused)
                    pageJustChanged = false
                }
                2 -> {
                    setParamValue("start_pause", this.startPause.toString())
                    setParamValue("cook_temp_enum", params.cook_temp_enum.key.toString())
                    setParamValue("motor_mode", params.motor_mode.key.toString())
                    setParamValue("cook_time_s", params.cook_time_s.toString())
                    statusModel.statusData = SingleDeviceStatusModel.StatusDataBean(
                        className,
                        paramList,
                        currentStep,
                        TimeTempBean.ParamsBean(currentTemp, restTimeS)
                    )
                    controlModel.setControlData( ControlModel.ControlBean(currentStep, 0))
                    updateButtons(stateContinue)
                }
            }
        }
    }

    /**
     * A cook mode of 0 closes this screen and returns to the device detail screen; any other value
     * is only stored on the presenter.
     */
    override fun saveValue(mac: String, value: Int) {
        if (mac == this.mac) {
            mPresenter.cookMode = value
            if (value == 0) {
                openActivity(SingleDeviceDetailActivity::class.java)
                finish()
            }
            mPresenter.cookMode = value
        }
    }

    /**
     * Closes every open dialog, shows back and next, and sets the control model to its limit
     * default for the current step.
     */
    override fun showMessage(mac: String) {
        if (this.mac == mac) {
            if (finishDialog.isShowing) finishDialog.dismiss()
            if (pauseDialog.isShowing) pauseDialog.dismiss()
            if (endDialog.isShowing) endDialog.dismiss()
            if (completeDialog.isShowing) completeDialog.dismiss()
            this.updateButtons(stateMiddle)
            controlModel.setControlData( ControlModel.ControlBean(currentStep, ControlModel.initialLimitDefault))
        }
    }

    /**
     * Gives the visible control page the device's cook time, then moves to the paused layout and
     * marks the pause dialog as successful.
     */
    override fun showCookControl(mac: String, data: CookControlBean) {
        if (this.mac != mac) return
        SingleDeviceStatusModel.StatusDataBean(
            className,
            paramList,
            currentStep,
            TimeTempBean.ParamsBean(currentTemp, restTimeS)
        )
        val cachedPage = fragmentAdapter.getItem(currentStep - 1)
        if (cachedPage is SingleControlFragment) {
            cachedPage.cookTimeS = data.data.params.cook_time_s
        }
        controlModel.setControlData( ControlModel.ControlBean(currentStep, 0))
        updateButtons(stateContinue)
        pauseDialog.setSuccess(true)
    }

    /**
     * position is 1-based, so report 3 selects pager item 2. Setting the item fires
     * onPageSelected, which updates currentStep and the params.
     */
    override fun showCookValue(mac: String, position: Int) {
        if (mac == this.mac && currentStep != position) {
            viewPager.currentItem = position - 1
        }
    }

    /**
     * Marks the menu as saved with a success toast, whatever heatingOn is.
     */
    override fun setHeatingOn(heatingOn: Boolean) {
        updateLikeState(true, true)
    }

    /**
     * Mirrors started into the like icon without a toast.
     */
    override fun setStarted(started: Boolean) {
        updateLikeState(started, false)
    }

    override fun setPowerState(powerOn: Boolean) {

    }

    /**
     * The online flag gates every device-changing button in onClick; going offline leaves for the
     * device detail screen.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (this.mac == mac) {
            mPresenter.online = online
            cookOnlineIv.setImageResource(CommonUtils.getWifiIcon(online))
            if (!online) {
                openActivity(SingleDeviceDetailActivity::class.java)
                finish()
            }
        }
    }

    /** Nothing is reloaded here: the cooking state keeps arriving from the device. */
    override fun onRetry() {
    }

    /**
     * Shows the loading dialog here; hideLoading closes it.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Negative codes are treated as network failures; any other code is looked up by
     * ErrorToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    /**
     * Order matters here. mac and productId must be set before the subscription and the work-mode
     * query. The intent extras must be parsed before the fragments are built. The adapter must
     * exist before currentParams is loaded, and that must happen before a current_data extra
     * restores a running session.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        // The %1s and %2s placeholders are filled with the product id and then the mac.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, mac)
        mPresenter.sendWorkModeQuery(productId, mac)
        content = intent.getStringExtra("content") ?: ""
        // The "data" extra supplies the fixed params that each updateParamList call puts at the
        // front of paramList.
        initialParams = intent.getSerializableExtra("data") as ArrayList<ParamBean>
        menuPosition = intent.getSerializableExtra("position") as MenuPositionBean
        // menuPosition picks the dish inside the parsed list; weightPosition then picks which
        // measure's steps are cooked.
        data = gson.fromJson(content, SingleMenuDetailBean::class.java).data[menuPosition.menuPosition]
        stepInfoList = data.measures[menuPosition.weightPosition].steps
        mTitleTv.setText(R.string.cooking)
        menuId = data.parentMenu.menuId
        val list = ArrayList<Fragment>()
        val size = stepInfoList.size
        for (step in stepInfoList) {
            // Step type 0 becomes a description page, 1 a control page and 2 a finish page. A step
            // of any other type gets no page, so stepCount counts pages rather than steps.
            when (step.stepsType) {
                0 -> list.add(
                    SingleDescribeFragment.newInstance(step, step.stepsStep, size, data.parentMenu.name ?: "")
                )
                1 -> list.add(
                    SingleControlFragment.newInstance(step, step.stepsStep, size, data.parentMenu.name ?: "")
                )
                2 -> list.add(
                    SingleFinishFragment.newInstance(step, step.stepsStep, data.parentMenu.name ?: "")
                )
            }
        }
        stepCount = list.size
        fragmentAdapter = CookFragmentAdapter(supportFragmentManager, list)
        viewPager.adapter = fragmentAdapter
        // The first page's step params, as onPageSelected loads each other page's (it isn't called for the first).
        currentParams = getStepParams(currentStep)
        updateParamList(currentParams)
        // A limit equal to the page count keeps every page alive on both sides, so each fragment
        // keeps its views while off screen.
        viewPager.offscreenPageLimit = list.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Pager positions start at 0 and steps at 1: position 2 becomes step 3.
                currentStep = position + 1
                currentParams = getStepParams(currentStep)
                updateParamList(currentParams)
                if (completeDialog.isShowing) completeDialog.dismiss()
                if (pauseDialog.isShowing) pauseDialog.dismiss()
                if (dialog.isShowing) dialog.dismiss()
                pageJustChanged = true
                if (position == 0) {
                    updateButtons(0)
                } else if (position == stepInfoList.size - 1) {
                    updateButtons(stateFinished)
                } else {
                    when (data.measures[menuPosition.weightPosition].steps[currentStep - 1].stepsType) {
                        0 -> {
                            updateButtons(stateMiddle)
                            pageJustChanged = true
                        }
                        1 -> {
                            updateButtons(stateMiddle)
                            autoAdvance = false
                            pageJustChanged = true
                        }
                        2 -> {
                            updateButtons(stateFinished)
                            pageJustChanged = true
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        // Completion is accepted only on a control page, after the device has confirmed running,
        // and only for the level-default control type. It then shows the complete dialog and sets
        // autoAdvance, so the next button skips the device wait.
        controlModel.getControlData2().observe(this, Observer<ControlModel.ControlBean> { bean ->
            if (fragmentAdapter.getItem(currentStep - 1) is SingleControlFragment && !pageJustChanged && bean != null) {
                if (bean.controlType == ControlModel.initialLevelDefault) {
                    completeDialog.show()
                    autoAdvance = true
                    updateButtons(0)
                }
            }
        })
        statusModel.statusLiveData.observe(this, Observer<SingleDeviceStatusModel.StatusDataBean> { bean ->
            // 只处理其他页面同步过来的状态
            if (bean != null && bean.className != className) {
                // The other screen's params are turned into a device set payload and parsed back,
                // so they can be checked as typed fields before anything is sent.
                val control = gson.fromJson(
                    DeviceMqttManager.buildSetPayload(bean.paramList),
                    DeviceControlBean::class.java
                )
                if (control.data.params.cookTimeS == 0) {
                    showToast(R.string.time_null_error)
                } else if (control.data.params.motorMode == 0 && control.data.params.cookTempEnum == 0) {
                    showToast(R.string.set_gears_temp)
                } else {
                    currentParams = bean.paramList
                    updateParamList(currentParams)
                    // The upload is deferred so that start_pause 1 and the cook time go out in the
                    // single uploadParams call below.
                    sendStartPause(1, control.data.params.cookTimeS, false)
                    uploadParams()
                    dialog.show()
                }
            }
        })
        // Skipping stops cooking and moves one step on. Both changes are built into paramList
        // first and then sent as one upload.
        dialog.setListenr {
            sendStartPause(0, visible = false)
            jumpToStep(currentStep + 1)
            uploadParams()
        }
        mPresenter.loadCookState(UserInfo.device.deviceId, menuId)
        // When the caller passes the device's current state, the pager is moved to the reported
        // step first, so onPageSelected has set currentStep before updateCookControl reads it.
        val currentData = intent.getSerializableExtra("current_data") as? CookControlBean
        if (currentData != null) {
            viewPager.currentItem = currentData.data.params.cookbook_step - 1
            restTimeS = currentData.data.params.rest_time_s
            currentTemp = currentData.data.params.current_temp
            updateCookControl(mac, currentData)
        }
        // Confirming the finish dialog shows the end dialog and uploads start_pause 4.
        finishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                endDialog.show()
                sendStartPause(4)
            }
        })
        StatusBarHelper.setToolbarPadding(this, mToolbar)
        // Every dialog's dismissal restores the black status bar that onResume also sets.
        dialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0F, false) }
        pauseDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0F, false) }
        completeDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0F, false) }
        finishDialog.setOnDismissListener { StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0F, false) }
    }

    /**
     * Connects all buttons to onClick. finishBtn goes through the singleClick extension instead of
     * setOnClickListener. Menu-list type 1 opens the prepare screen; any other type opens the menu
     * info screen with that type. Both receive the recipe JSON and the position.
     */
    override fun initData() {
        beforeBtn.setOnClickListener(this)
        nextBt.setOnClickListener(this)
        pauseBt.setOnClickListener(this)
        continueBt.setOnClickListener(this)
        finishBt.setOnClickListener(this)
        backIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
        finishBtn.setSingleClickListener(this)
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
    }

    override fun start() {}

    /**
     * Each time the screen returns to the front, it asks the device for its rest time and current
     * temperature.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.publishWithTimeout(
            productId,
            mac,
            mPresenter.buildQueryJson(
                listOf(
                    "rest_time_s", "current_temp"
                )
            )
        )
        StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0F, false)
    }

    /**
     * The saved state is written on every call, and written again in portrait.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val orientation = resources.configuration.orientation

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cooking

    /**
     * Unregisters from EventBus to pair with the register in onStart, and closes the dialogs so
     * none stays shown while the screen is stopped.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        if (finishDialog.isShowing) finishDialog.dismiss()
        if (pauseDialog.isShowing) pauseDialog.dismiss()
        if (endDialog.isShowing) endDialog.dismiss()
        if (completeDialog.isShowing) completeDialog.dismiss()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * 烹饪页面底部按钮的显示状态
     */
    private fun updateButtons(state: Int) {
        // State 0 is the first-page layout, with only the next button.
        if (state == 0) {
            beforeBtn.setVisible(false)
            nextBt.setVisible(true)
            pauseBt.setVisible(false)
            continueBt.setVisible(false)
            finishBt.setVisible(false)
        } else if (state == stateMiddle) {
            beforeBtn.setVisible(true)
            nextBt.setVisible(true)
            pauseBt.setVisible(false)
            continueBt.setVisible(false)
            finishBt.setVisible(false)
        } else if (state == statePaused) {
            beforeBtn.setVisible(false)
            nextBt.setVisible(false)
            pauseBt.setVisible(true)
            continueBt.setVisible(false)
            finishBt.setVisible(false)
        } else if (state == stateContinue) {
            beforeBtn.setVisible(true)
            nextBt.setVisible(false)
            pauseBt.setVisible(false)
            continueBt.setVisible(true)
            finishBt.setVisible(false)
        } else if (state == stateFinished) {
            beforeBtn.setVisible(true)
            nextBt.setVisible(false)
            pauseBt.setVisible(false)
            continueBt.setVisible(false)
            finishBt.setVisible(true)
        }
        if (currentStep == 0) {
            beforeBtn.setVisible(false)
        }
        // The toolbar finish button is hidden in the continue layout and on the last page; for
        // example, with 5 pages it disappears when currentStep is 5.
        finishBtn.setVisible(!(state == stateContinue || currentStep == stepCount))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                openActivity(SingleDeviceDetailActivity::class.java)
                finish()
            }
            R.id.beforeBtn -> if (mPresenter.online) {
                // Moving back also stops cooking first; start_pause 0 and the step change go out
                // in one upload.
                val stepIndex = currentStep - 1
                sendStartPause(0, visible = false)
                jumpToStep(stepIndex)
                uploadParams()
            } else {
                showToast(R.string.mqtt_net_error)
            }
            R.id.nextBt -> {
                val stepIndex = currentStep + 1
                if (mPresenter.online) {
                    // autoAdvance is true only after the completion observer fired on this page,
                    // so the step moves without stopping the device.
                    if (autoAdvance) {
                        jumpToStep(stepIndex)
                        uploadParams()
                    } else {
                        // 控制步骤需等待设备开始烹饪
                        if (this.data.measures[menuPosition.weightPosition].steps[currentStep - 1].stepsType == 1) {
                            controlModel.setControlData(
                                ControlModel.ControlBean(currentStep, ControlModel.initialControlTypeDefault))
                        } else {
                            sendStartPause(0, visible = false)
                            jumpToStep(stepIndex)
                            uploadParams()
                        }
                    }
                } else {
                    showToast(R.string.mqtt_net_error)
                }
            }
            R.id.pauseBt -> if (mPresenter.online) {
                val cachedPage = fragmentAdapter.getItem(currentStep - 1)
                if (cachedPage is SingleControlFragment) {
                    // remainTime is read in milliseconds and truncated to whole seconds, for
                    // example 90500 becomes 90, which is sent as cook_time_s with start_pause 2.
                    val currentTime = cachedPage.countDownView.remainTime / 1000
                    // Pausing rebuilds paramList from initialParams alone, so the pause message
                    // omits the step's own params.
                    sendStartPause(2, currentTime.toInt())
                    pauseDialog.show()
                }
            } else {
                showToast(R.string.mqtt_net_error)
            }
            R.id.continueBt -> if (mPresenter.online) {
                // start_pause 1 is written into paramList but not uploaded here; the control model
                // then receives the control-type default for this step.
                sendStartPause(1, visible = false)
                controlModel.setControlData(
                    ControlModel.ControlBean(currentStep, ControlModel.initialControlTypeDefault))
            } else {
                showToast(R.string.mqtt_net_error)
            }
            R.id.finishBt -> if (mPresenter.online) {
                finishDialog.show()
            } else {
                showToast(R.string.mqtt_net_error)
            }
            // A saved menu goes through applyCookMenu, an unsaved one through confirmCookMenu; the
            // like icon changes only when a later callback calls updateLikeState.
            R.id.likeIv -> if (liked) mPresenter.applyCookMenu(UserInfo.device.deviceId, menuId) else mPresenter.confirmCookMenu(
                UserInfo.device.deviceId,
                menuId
            )
            R.id.moreIv -> {
                menuListView.showPopupWindow(moreIv)
            }
            R.id.finishBtn -> {
                if (mPresenter.online) {
                    finishDialog.show()
                } else {
                    showToast(R.string.mqtt_net_error)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Any String posted on EventBus is handled as a lost connection; this screen opens the detail
     * screen but does not finish itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        showToast(R.string.net_error_msg)
        openActivity(SingleDeviceDetailActivity::class.java)
    }

    /**
     * Names are joined with commas before the suffix is added, so ["A","B"] becomes "A,B" plus the
     * success text. Successes and failures each get their own toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            showToast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * Back opens the detail screen with "show" set to false and consumes the key, so the default
     * back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivityWithExtra(SingleDeviceDetailActivity::class.java, "show", false)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each message event opens a new RemindDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val massage = buildUpdateMessage(event)
        RemindDialog(this, massage).show()
    }

    /**
     * value is the start_pause code: 0 stop, 1 start, 2 pause and 4 finish in this screen's calls.
     * A pauseRestTime of 0 or less keeps the cook_time_s already in the list, which is the default
     * -1 case. With visible set to false the list is only built, and the caller is expected to
     * call uploadParams.
     */
    private fun sendStartPause(
        value: Int,
        pauseRestTime: Int = -1,
        visible: Boolean = true
    ) {
        if (value == 2) updateParamList(ArrayList()) else updateParamList(currentParams)
        setParamValue("start_pause", value.toString())
        if (pauseRestTime > 0) setParamValue("cook_time_s", pauseRestTime.toString())
        if (visible) uploadParams()
    }

    private fun uploadParams() {
        mPresenter.sendCookParams(mac, productId, paramList)
    }

    /**
     * step is 1-based: step 1 reads stepInfoList[0]. Each property becomes a ParamBean holding its
     * identify, its value as a string and 1.
     */
    private fun getStepParams(step: Int): ArrayList<ParamBean> {
        var paraModel: ArrayList<ParamBean> = arrayListOf()
        val stepBean = stepInfoList[step - 1]
        stepBean.propertyList.forEach {
            paraModel.add(ParamBean(it.identify, it.value.toString(), 1))
        }
        return paraModel
    }

    /**
     * The result is initialParams followed by source. For each source entry already contained in
     * the list, replaceParam sets every entry with the same name to that source entry. A step
     * param therefore overrides an initial param of the same name.
     */
    private fun updateParamList(source: ArrayList<ParamBean>) {
        paramList.clear()
        paramList.addAll(initialParams)
        paramList.addAll(source)
        for (value in source) {
            if (!paramList.contains(value)) {
                paramList.add(value)
            } else {
                replaceParam(value)
            }
        }
    }

    /**
     * Replaces every entry whose name equals step's name, not just the first one.
     */
    private fun replaceParam(step: ParamBean) {
        for (index in paramList.indices) {
            val bean = paramList[index]
            if (step.name == bean.name) paramList[index] = step
        }
    }

    /**
     * The first entry named tag is changed in place, and every other entry with that name is set
     * to it. A tag that is not present is ignored, for example cook_time_s when neither the
     * initial params nor the step define it.
     */
    private fun setParamValue(tag: String, value: String) {
        val source: ParamBean? = paramList.find {
            it.name == tag
        }
        if (source != null) {
            source.value = value
            replaceParam(source)
        }
    }

    /**
     * Loads the params of the neighbouring step in the direction of travel: from step 3, a target
     * of 4 loads step 4's params and a target of 2 loads step 2's. cookbook_step is then set to
     * the target. The pager itself is moved only by showCookValue.
     */
    private fun jumpToStep(step: Int) {
        if (step <= stepInfoList.size) {
            updateParamList(getStepParams(if (step > currentStep) currentStep + 1 else currentStep - 1))
            setParamValue("cookbook_step", step.toString())
        }
    }

    /**
     * Updates the liked flag that likeIv's click branches on, and its icon. noticeUser adds a
     * connection toast that says success when saved is true and failure when it is false.
     */
    private fun updateLikeState(saved: Boolean, noticeUser: Boolean) {
        liked = saved
        val resId = if (saved) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(resId)
        if (noticeUser) {
            if (saved)
                showToast(R.string.connection_success)
            else
                showToast(R.string.connection_failed)
        }
    }
}
