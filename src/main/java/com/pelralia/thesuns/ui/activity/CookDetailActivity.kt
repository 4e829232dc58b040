/*
 * Shows one recipe's detail screen and lets the user start cooking it on the current device.
 * initView reads the intent, asks the presenter for device temperature, status updates and the
 * recipe detail, and lays the screen out under a transparent status bar. The presenter then calls
 * back into the view methods: showCookDetail fills the step list and places the sliding content
 * panel, and saveValue keeps the device status. The make button checks the MQTT connection and the
 * device status, then shows one of two confirmation dialogs that open the shortcut or normal
 * confirm screen. Kodein supplies the presenter, both dialogs and the step view-type rule, and
 * EventBus delivers download and update events while the screen is started.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.ContentBehavior1
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.CookDetailView
import com.pelralia.thesuns.mvp.model.bean.CookDetailBean
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.TopInfo
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookDetailPresenter
import com.pelralia.thesuns.ui.adapter.DishMaterialAdapter
import com.pelralia.thesuns.ui.adapter.DishStepAdapter
import app.device.util.ErrorToastHelper
import app.device.util.CommonUtils
import com.google.gson.Gson
import app.view.util.ViewUtils.dp2px
import com.pelralia.thesuns.utils.StatusBarHelper.getStatusBarHeight
import app.common.ext.setVisible
import app.view.util.ViewUtils.showToast
import app.view.util.ViewUtils.startActivity as startActivityWithExtra
import kotlinx.android.synthetic.main.activity_cook_detail.*
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CookDetailActivity : BaseActivity(), View.OnClickListener, CookDetailView {

    /**
     * These tags tell apart the two RemindTwoButtonDialog bindings of the same type: mDialog
     * resolves shortcutTag and normalDialog resolves commonTag.
     */
    private val shortcutTag = "shortcut"
    private val commonTag = "common"

    /**
     * Kodein.lazy defers building these bindings until the first injected property is read, so the
     * getString calls run against a live activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookDetailPresenter>() with provider { CookDetailPresenter(this@CookDetailActivity) }
        bind<RemindTwoButtonDialog>(tag = shortcutTag) with provider {
            RemindTwoButtonDialog(this@CookDetailActivity, getString(R.string.cook_sure_msg), getString(R.string.cook_sure_msg_title)).apply {
                setSure(getString(R.string.affirm))
            }
        }
        bind<RemindTwoButtonDialog>(tag = commonTag) with provider {
            RemindTwoButtonDialog(this@CookDetailActivity, getString(R.string.cook_sure_attention), getString(R.string.sure_to_cook_msg)).apply {
                setSure(getString(R.string.affirm))
            }
        }
        // Position 0 gets view type 0 and the dish_hand_view layout, and every other position gets
        // type 1 and item_dish_step_layout. This depends on showCookDetail putting its header step
        // first.
        bind<IMulItemViewType<TestBean.Data.Step>>() with provider {
            object : SimpleMulItemViewType<TestBean.Data.Step>() {
                override fun getItemViewType(position: Int, t: TestBean.Data.Step): Int {
                    return if (position == 0) 0 else 1//第一个计时菜单item不同，以下是其他
                }

                override fun getLayoutId(viewType: Int): Int {
                    return if (viewType == 0) R.layout.dish_hand_view else R.layout.item_dish_step_layout
                }
            }
        }
    }
    private val mPresenter: CookDetailPresenter by instance()
    private val mDialog by instance<RemindTwoButtonDialog>(shortcutTag)
    private val normalDialog by instance<RemindTwoButtonDialog>(commonTag)
    private val mulItemViewType: IMulItemViewType<TestBean.Data.Step> by instance()

    /**
     * Mirrors the like icon currently shown; only setLikeState writes it.
     */
    var liked = false
    var materialCount = 0
    var stepCount = 0
    var screenHeight = 0
    var bottomOffset = 0
    var isShortcut = false
    /**
     * The value 5 means idle, as the check in onClick shows. saveValue and onResume keep it up to
     * date.
     */
    var deviceStatus = 0
    var mac = ""
    var detailId = ""
    /**
     * The raw detail JSON as received, passed unchanged to CookSureActivity when the normal dialog
     * is confirmed.
     */
    var contentJson = ""
    var menuId = ""//菜谱id
    var showActions = true //显示或隐藏收藏按钮和做菜按钮

    override fun getLayoutId(): Int = R.layout.activity_cook_detail


    override fun initView() {
        mPresenter.attachView(this)

        // The MAC is stored before subscribing so that saveValue can drop status reports for other
        // devices.
        mac = UserInfo.device.mac
        mPresenter.sendTempQuery(UserInfo.device.type, mac)
        mPresenter.subscribeDevice(UserInfo.device.type, mac)
        // This is only a starting value; showCookDetail overwrites it with the menu's fastFood
        // flag once the detail loads.
        isShortcut = intent.getBooleanExtra("is_shortcut", false)

        showActions = intent.getBooleanExtra("show", true)
        likeIv.setVisible(showActions)
        makeBtn.setVisible(showActions)
        intent.getStringExtra("id")
        intent.getStringExtra("name") ?: ""
        detailId = intent.getStringExtra("detail_id") ?: ""
        // With an empty detail_id no detail is requested, so menuId, contentJson and the step list
        // keep their defaults.
        if (detailId.isNotEmpty())
            mPresenter.loadDetail(detailId, CommonUtils.hasUserInfo())


        val coorLayout_Rl = coorLayout

        // The layout flags let content draw under the status bar. The block below reuses the
        // translucent view with that id, making it visible, or adds a new one of status-bar
        // height; both are fully transparent.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val content = findViewById<ViewGroup>(android.R.id.content)
        var statusBarView = content.findViewById<View>(R.id.statusbarutil_translucent_view)
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            statusBarView = View(this)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this))
            statusBarView.layoutParams = layoutParams
            statusBarView.setBackgroundColor(Color.argb(0, 0, 0, 0))
            statusBarView.id = R.id.statusbarutil_translucent_view
            content.addView(statusBarView)
        }

        if (coorLayout_Rl != null) {
            // Tag key -123 marks the layout as already shifted, so calling initView again does not
            // add the status-bar height to the top margin a second time.
            val needOffsetView = coorLayout_Rl.getTag(-123) as Boolean?
            if (needOffsetView == null || !needOffsetView) {
                val lp = coorLayout_Rl.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(lp.leftMargin, lp.topMargin + getStatusBarHeight(this), lp.rightMargin, lp.bottomMargin)
                coorLayout_Rl.setTag(-123, true)
            }
        }
    }

    override fun initData() {
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        //弹Dialog按钮回调
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val intent = Intent(this@CookDetailActivity, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
            }
        })
        // Yes passes the whole contentJson to CookSureActivity under the key "content".
        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                startActivityWithExtra(this@CookDetailActivity, CookSureActivity::class.java, "content", contentJson)
            }
        })
    }

    private fun setLikeState(flag: Boolean) {
        liked = flag
        val rawId = if (liked) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like_w_n
        likeIv.setImageResource(rawId)
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * A negative code is treated as a network failure, and other codes go to ErrorToastHelper.
     * Either way cooking stays disabled until showCookDetail enables it again.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            showToast(this, R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
        makeBtn.isEnabled = false
    }

    /**
     * Reports for other MACs are ignored. The status is also stored in the presenter so that
     * onResume can read it back.
     */
    override fun saveValue(mac: String, deviceStatus: Int) {
        if (this.mac == mac) {
            this.deviceStatus = deviceStatus
            mPresenter.deviceState = deviceStatus
        }
    }

    override fun setDetailFlag(flag: Boolean) {
        setLikeState(true)
    }

    override fun setDetailOn(flag: Boolean) {
        setLikeState(false)
    }

    override fun setDetailReady(flag: Boolean) {
        setLikeState(flag)
    }

    override fun onRetry() {

    }

    override fun onToggle(mac: String, `is`: Boolean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            R.id.makeBtn -> {
                // The checks run in order: connection, then device status, then the dialog. Each
                // failing check shows a toast and stops.
                if (!mPresenter.mqttConnected) {
                    showToast(this, R.string.mqtt_net_error)
                    return
                }

                //设备状态非空闲(5)时提示当前状态
                if (deviceStatus != 5) {
                    showToast(this, when (deviceStatus) {
                        6 -> R.string.download_msg
                        7 -> R.string.update_error
                        else -> R.string.cook_error
                    })
                    return
                }

                if (isShortcut)
                    mDialog.show()
                else
                    normalDialog.show()
            }
            R.id.likeIv -> {
                if (liked) {
                    mPresenter.addFavorite(UserInfo.device.deviceId, detailId)
                } else {
                    mPresenter.placeOrder(UserInfo.device.deviceId, detailId)
                }
            }
        }
    }

    /**
     * Runs when the detail arrives. It records the menu id, shortcut flag and JSON, enables
     * cooking, parses the JSON again as TestBean and builds the lists.
     */
    override fun showCookDetail(data: CookDetailBean, jsonString: String) {
        menuId = data.data.parentMenu.menuId
        isShortcut = data.data.parentMenu.fastFood
        contentJson = jsonString
        makeBtn.isEnabled = true
        val dto = Gson().fromJson(jsonString, TestBean::class.java)
        //菜谱调料数据初始
        val layoutManager = LinearLayoutManager(this)


        val seasonings: MutableList<TestBean.Data.Seasoning> = dto.data.seasonings.toMutableList()
        val dishMaterialAdapter = DishMaterialAdapter(this, seasonings)
        val steps: MutableList<TestBean.Data.Step> = mutableListOf()
        // The header step carries only placeholder fields plus a TopInfo built from cooking time,
        // people, seasonings and menu name. dish_hand_view renders it at position 0.
        val first = TestBean.Data.Step(0, 0, 0, "", 0, 0, 0, 0, "", 0, false, "", ",", "").apply {
            topInfo = TopInfo(
                    dto.data.minute,
                    dto.data.hour,
                    dto.data.people,
                    dto.data.seasonings,
                    dto.data.parentMenu.name)
        }
        steps.add(first)
        steps.addAll(dto.data.steps)

        val dishStepAdapter = DishStepAdapter(this, steps, mulItemViewType)
        // stepCount includes the header, so 4 steps in the JSON give 5.
        materialCount = dishMaterialAdapter.data.size
        stepCount = dishStepAdapter.data.size
        stepRv.layoutManager = layoutManager
        stepRv.adapter = dishStepAdapter

        CommonUtils.loadImageWithDimension(this, bgIv, dto.data.parentMenu.imageName, "", 0)
        //动态设置statusbar高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
        }
        view.minimumHeight = statusBarHeight
        screenHeight = resources.displayMetrics.heightPixels
        val titleHeight = resources.getDimension(R.dimen.title_height)
        val materialHeight = resources.getDimension(R.dimen.item_material_height)
        val stepHeight = resources.getDimension(R.dimen.item_material_height)
        val bottomHeight = resources.getDimension(R.dimen.min_height)
        val topHeight = statusBarHeight + resources.getDimension(R.dimen.top_bar_height)
        val contentTopHeight = dp2px(this, 15)
        val contentTopHeight2 = dp2px(this, 10)
        bottomOffset = bottomHeight.toInt()
        // The material block height is item height times count plus 15dp and 10dp of spacing; the
        // step height is added on top of it.
        val materialRvHeight = materialHeight * materialCount + contentTopHeight + contentTopHeight2
        //step内容高度，加步骤标题和间隔高度
        val stepRvHeight = stepHeight * stepCount + materialRvHeight
        // The panel starts pushed down so only bottomOffset pixels show at the bottom of the
        // screen, and the behavior gets the same y.
        content_Rl.translationY = (screenHeight - bottomOffset).toFloat()
        ContentBehavior1.from(content_Rl).let {
            it.y = (screenHeight - bottomOffset).toFloat()
            // For example, with screenHeight 2000, topHeight 200 and stepRvHeight 1900, 1900 >
            // 1800 gives isHitTop true and scrollHeight 100.
            it.setHeightInfo(isHitTop = stepRvHeight > screenHeight - topHeight, scrollHeight = screenHeight - stepRvHeight)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    /**
     * Handlers run on the main thread and are only delivered between onStart and onStop, while
     * this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty())
            // Success list [a, b] gives "a,b" followed by the download_success text; failures are
            // reported the same way in a second toast.
            showToast(this, text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        if (event.errorList.isNotEmpty())
            showToast(this, text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event builds and shows a new RemindDialog.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the local status from the presenter's copy, which saveValue also writes.
        deviceStatus = mPresenter.deviceState
        mPresenter.removeFavorite(UserInfo.device.deviceId, detailId)
    }

    public override fun onStart() {
        super.onStart()
        //初始化事件处理类
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        super.onStop()
        //取消事件注册
        EventBus.getDefault().unregister(this)
    }
}
