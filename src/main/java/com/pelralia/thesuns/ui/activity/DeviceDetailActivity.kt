/*
 * Shows one device's detail screen, built from the device in UserInfo. It builds a list of
 * operations from parallel arrays, trims or reorders it by device type, places it in a sliding
 * panel and routes taps by type code to other screens. Pressing more publishes a query, chosen by
 * workState, through the presenter and sets awaitingReply. Five reply callbacks act only while
 * that flag is set and the MAC matches this device; each clears the flag and opens a control
 * screen. The presenter is attached in initView and detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.util.ViewUtils
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.adapter.DeviceCardAdapter
import com.pelralia.thesuns.common.ContentBehavior
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import app.view.ShortcutControlView
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.CustomCookBean
import com.pelralia.thesuns.mvp.model.bean.ListTypeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.DeviceDetailPresenter
import com.pelralia.thesuns.ui.activity.base.BaseDeviceDetailActivity
import com.pelralia.thesuns.ui.adapter.OperationAdapter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.device.util.PackageUtils
import com.pelralia.thesuns.utils.StatusBarHelper
import app.util.AppUtils
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

class DeviceDetailActivity : BaseDeviceDetailActivity(), ShortcutControlView {

    /**
     * Tags that tell apart the bindings sharing a type: two Array<String> and two IntArray.
     */
    private val typeNameTag = "type_name"
    private val typeDetailTag = "type_detail"
    private val typePicTag = "type_pic"
    private val typeTag = "type"

    /**
     * Last state given by setShortcutControlValue; it stays 0 until then, and 0 falls into
     * onMoreClick's else branch, which shows a toast.
     */
    private var workState = 0
    /**
     * Set by onMoreClick after a query is published and cleared by the first matching reply
     * callback, so device pushes that nobody asked for open no screen.
     */
    private var awaitingReply = false

    /**
     * Bindings are built on first access. The four arrays are read by the same index in initView,
     * so the name and detail arrays need at least as many entries as typeTag's 13, or the loop
     * throws.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceDetailPresenter>() with singleton { DeviceDetailPresenter(this@DeviceDetailActivity) }
        bind<Array<String>>(typeNameTag) with singleton { resources.getStringArray(R.array.type_name) }
        bind<Array<String>>(typeDetailTag) with singleton { resources.getStringArray(R.array.type_detail) }
        bind<IntArray>(typePicTag) with singleton {
            intArrayOf(R.drawable.menudetails_icon_menulist, R.drawable.menudetails_icon_custom,
                    R.drawable.menudetails_icon_rinse, R.drawable.icon_blanch,
                    R.drawable.menudetails_icon_kneaddough, R.drawable.icon_mince,
                    R.drawable.icon_df, R.drawable.icon_dwsx,
                    R.drawable.icon_zz, R.drawable.icon_zz,
                    R.drawable.icon_boilwater,
                    R.drawable.menudetails_icon_cookingrecord,
                    R.drawable.icon_collection)
        }
        // Type codes read by the click handler and onMoreClick. Indexes 8 and 9 (types 11 and 16)
        // share the icon_zz drawable.
        bind<IntArray>(typeTag) with singleton { intArrayOf(0, 50, 9, 14, 3, 12, 13, 15, 11, 16, 10, 51, 52) }
        // Created with an empty list; initView replaces its items before the RecyclerView gets it.
        bind<OperationAdapter>() with singleton { OperationAdapter(this@DeviceDetailActivity, ArrayList<ListTypeBean>()) }
    }

    private val mPresenter: DeviceDetailPresenter by instance()
    private val mTypeNameArray: Array<String> by instance(typeNameTag)
    private val mTypeDetailArray: Array<String> by instance(typeDetailTag)
    private val mTypePicArray: IntArray by instance(typePicTag)
    private val mTypeArray: IntArray by instance(typeTag)
    private var deviceMac = ""

    /* 当前设备的设备类型 */
    private var deviceType = ""
    private val mOperationAdapter: OperationAdapter by instance()

    /**
     * Opens BaseCustomActivity with the reply bean only if it answers this screen's own query.
     */
    override fun onShortcutDevice(mac: String, deviceData: DeviceStartResultBean) {
        if (awaitingReply && deviceMac == mac) {
            ViewUtils.openActivityWithExtra(this@DeviceDetailActivity, BaseCustomActivity::class.java, "content", deviceData)
            awaitingReply = false
        }
    }

    /**
     * Acts only on offline; the state text for an online device comes from
     * setShortcutControlValue.
     */
    override fun setShortcutControlFlag(mac: String, online: Boolean) {
        if (deviceMac == mac) {
            if (!online) {
                findViewById<View>(R.id.stateTv).let {
                    updateStateText(-1, false, it as TextView)
                }
            }
        }
    }


    override fun showShortcutControl(mac: String, data: ShortcutDataBean) {
        if (awaitingReply && deviceMac == mac) {
            awaitingReply = false
            // The flag is cleared before the check, so a reply while workState is not 4 is used up
            // without opening anything.
            when (workState) {
                4 -> {
                    val intent = Intent(this, ShortcutControlActivity::class.java)
                    intent.putExtra("content", data)
                    intent.putExtra("menuId", data.params.cookbookStep.menuId)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Not gated by awaitingReply or the MAC. If the parsed update flag is set, it shows a dialog
     * in place of opening a screen.
     */
    override fun showShortcutCook(data: String, step: CookBean) {
        val gson = Gson()
        if (!CommonUtils.hasUserInfo()) {
            return
        }
        // Gson parses the same JSON string that is later passed on unchanged as "content".
        val beanData = gson.fromJson(data, CustomCookBean::class.java)
        val hasUpdate = beanData.update
        if (hasUpdate) {//版本更新
            val remindDialog = RemindDialog(this@DeviceDetailActivity, getString(R.string.version_msg), "", false)
            remindDialog.setSure(getString(R.string.know))
            remindDialog.show()
        } else {
            val intent = if (CommonUtils.hasUserInfo()) {
                Intent(this, CookingCustomActivity::class.java)
            } else {
                Intent(this, CookingActivity::class.java)
            }
            intent.putExtra("content", data)
            intent.putExtra("data", step)
            intent.putExtra("step", step.params.cookbookStep.childStep)
            startActivity(intent)
        }
    }

    /**
     * State 10 sends hours under the "cookingTime" key; state 16 packs temp and hours into a
     * ParamsBean for StewControlActivity.
     */
    override fun setShortcutRange2(mac: String, temp: Int, hours: Int) {
        if (awaitingReply && deviceMac == mac) {
            awaitingReply = false
            when (workState) {
                10 -> {
                    val intent = Intent(this@DeviceDetailActivity, BoilWaterControlActivity::class.java)
                    intent.putExtra("temp", temp)
                    intent.putExtra("cookingTime", hours)
                    startActivity(intent)
                }
                16 -> {
                    ViewUtils.openActivityWithExtra(this@DeviceDetailActivity, StewControlActivity::class.java, "data",
                            BoilWaterTimeBean.ParamsBean(4, 16, temp, hours))
                }
            }
        }
    }

    override fun initView() {
        val title = findViewById<TextView>(R.id.stateTv)
        ViewUtils.setupStateView(title, this)
        // Attached before subscribeSysTopic, so replies have a view to go to.
        mPresenter.attachView(this)
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        val rv = findViewById<RecyclerView>(R.id.listRv)
        val manager = LinearLayoutManager(this)
        rv.layoutManager = manager
        //初始化操作类型列表
        var operationList = ArrayList<ListTypeBean>()
        // Each entry joins type code, name, detail and icon taken from the same index.
        for (index in 0 until mTypeArray.size) {
            operationList.add(ListTypeBean(mTypeArray[index], mTypeNameArray[index], mTypeDetailArray[index], mTypePicArray[index]))
        }
        /* 根据设备类型隐藏部分功能 */
        val hasMqtt = ViewUtils.isFullFeatureType(UserInfo.device.type)
        if (!hasMqtt) {
            // Positional removals assume the 13-entry order built above: index 3 (type 14), then
            // five removals at index 5 take types 13, 15, 11, 16 and 10, leaving 0, 50, 9, 3, 12,
            // 51, 52. Reordering the type arrays breaks this.
            operationList.removeAt(3)
            operationList.removeAt(5)
            operationList.removeAt(5)
            operationList.removeAt(5)
            operationList.removeAt(5)
            operationList.removeAt(5)
            // After the removals index 4 holds type 12; it is moved to position 1, giving 0, 12,
            // 50, 9, 3, 51, 52.
            val type = operationList[4]
            operationList.removeAt(4)
            operationList.add(1, type)
        }
        //按指定的类型顺序重新排列功能列表
        if (AppUtils.needsCustomOrder(UserInfo)) {
            val codeList = listOf(0, 50, 9, 3, 12, 10, 14, 11, 16, 15, 51, 52)
            val newList = ArrayList<ListTypeBean>()
            for (typeCode in codeList) {
                newList.add(operationList.find { it.type == typeCode }!!)
            }
            operationList = newList
        }
        mPresenter.subscribeSysTopic(deviceType, deviceMac)
        // Read by onKeyDown; a missing extra counts as true.
        showOnResume = intent.getBooleanExtra("show", true)
        val dataSize = operationList.size
        ViewUtils.setVisible(findViewById<RelativeLayout>(R.id.content_Rl), true)
        val mToolBar = findViewById<LinearLayout>(R.id.mToolBar)
        val params = mToolBar.layoutParams as LinearLayout.LayoutParams
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
        val barHeight = PackageUtils.getNavigationBarHeight(this)//虚拟导航栏高度
        // On full screen the status and navigation bar heights are added to the display height,
        // giving the full height the panel moves in.
        mode = if (StatusBarHelper.isFullScreen()) {
            resources.displayMetrics.heightPixels + statusBarHeight + barHeight
        } else {
            resources.displayMetrics.heightPixels
        }
        val itemHeight = resources.getDimension(R.dimen.item_menu_height)
        val toolbarHeight = resources.getDimension(R.dimen.top_bar_height)
        val padding = ViewUtils.dp2px(this, 15)
        val margin = ViewUtils.dp2px(this, 10)
        // The part of the panel left showing: one item divided by 1.2 plus five items. For
        // example, itemHeight 120px gives 100 + 600 = 700.
        status = (itemHeight / 1.2F + 5 * itemHeight).toInt()
        // grow is true when all items plus padding are taller than the screen less the toolbar and
        // status bar.
        val contentHeight = itemHeight * dataSize + padding
        val grow = contentHeight > mode - toolbarHeight - statusBarHeight
        // The panel starts mode − status down. For example, mode 2000 and status 700 put it 1300px
        // down, showing 700px.
        findViewById<RelativeLayout>(R.id.content_Rl).translationY = (mode - status).toFloat()
        val behavior = ContentBehavior.from(findViewById<RelativeLayout>(R.id.content_Rl))
        // Matches the translationY set above, so the behavior starts from where the panel is
        // drawn.
        behavior.y = (mode - status).toFloat()
        behavior.setHeightInfo(grow, contentHeight)
        mOperationAdapter.items = operationList
        findViewById<RecyclerView>(R.id.listRv).adapter = mOperationAdapter
        //进行菜单点击处理
        mOperationAdapter.setOnItemClickListener { _, _, position ->
            val listTypeBean = mOperationAdapter.items[position]
            // Routing goes by type code, not by position, so the trimming and reordering above
            // leave it correct.
            when (listTypeBean.type) {
                0 -> {
                    ViewUtils.openActivity(this, MenuTypeActivity::class.java)
                }
                50 -> {
                    ViewUtils.openActivity(this, CustomCookActivity::class.java)
                }
                10 -> {
                    ViewUtils.openActivity(this, BoilWaterActivity::class.java)
                }
                3, 9, 11, 12, 13, 14, 15 -> {
                    // Sets UserInfo.operateData before ShortcutOperateActivity is opened.
                    selectOperateData(listTypeBean.type)
                    ViewUtils.openActivity(this, ShortcutOperateActivity::class.java)
                }
                16 -> {
                    ViewUtils.openActivity(this, StewActivity::class.java)
                }
                51 -> {
                    ViewUtils.openActivity(this, CookHistoryActivity::class.java)
                }
                52 -> {
                    ViewUtils.openActivity(this, MyCollectionActivity::class.java)
                }

            }
        }
        // Shows the offline text at once if the presenter already reports the device offline.
        setShortcutControlFlag(UserInfo.device.mac, mPresenter.online)

        //返回键
        findViewById<ImageView>(R.id.mBackIv).setOnClickListener {
            // Same exit as the hardware back key when showOnResume is true.
            finish()
            ViewUtils.openActivity(this, MainActivity::class.java)
        }
        //部分设备需要换背景
        if (ViewUtils.isXc51(UserInfo.device.type)) {
            findViewById<ImageView>(R.id.bgIv).setImageResource(R.drawable.xc51_bg)
        }
    }

    override fun onRetry() {

    }

    override fun onPrimaryAction() {
        ViewUtils.openActivity(this, DeviceMoreActivity::class.java)
    }

    /**
     * Asks the device for the properties its current state needs. The answer opens a control
     * screen only through a callback that checks awaitingReply. States 0, 5 and any other unlisted
     * value only show the not-cooking toast.
     */
    override fun onMoreClick() {
        when (workState) {
            1 -> {
                mPresenter.run {
                    // Only state 1 also asks for actualTemp and calls showEmpty.
                    val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingTime", "motorStatus", "rotation", "switch", "temp", "actualTemp", "cookbookStep")))
                    publishDown(deviceType, deviceMac, Gson().toJson(bean))
                    showEmpty()
                    awaitingReply = true
                }
            }
            2 -> {
                mPresenter.run {
                    val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("temp", "switch", "rotation", "motorStatus", "cookingTime")))
                    publishDown(deviceType, deviceMac, Gson().toJson(bean))
                    awaitingReply = true
                }
            }
            4 -> {
                mPresenter.run {
                    val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingTime", "switch", "cookbookStep")))
                    publishDown(deviceType, deviceMac, Gson().toJson(bean))
                    awaitingReply = true
                }
            }
            3, 9, 11, 12, 13, 14, 15 -> {
                // Prepares operateData before the reply, because showShortcutKnead writes
                // cookingTime and switch into it.
                selectOperateData(workState)
                mPresenter.run {
                    val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingTime", "switch")))
                    publishDown(deviceType, deviceMac, Gson().toJson(bean))
                    awaitingReply = true
                }
            }
            10, 16 -> {
                mPresenter.run {
                    val bean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingTime", "temp")))
                    publishDown(deviceType, deviceMac, Gson().toJson(bean))
                    awaitingReply = true
                }
            }
            else -> ViewUtils.showToast(this, R.string.not_cook_msg)
        }
    }

    /**
     * Rebuilds operateList, then picks the entry whose type equals opCode. On Xc51 devices, codes
     * 3, 10, 11, 12, 13, 14 and 15 need the fixed style string; all other cases need a style that
     * isCommonKey accepts. The !! throws if no entry fits.
     */
    fun selectOperateData(opCode: Int) {
        UserInfo.run {
            initOperateData()
            if (ViewUtils.isXc51(device.type) && (opCode == 3 || opCode == 12 ||
                            opCode == 13 || opCode == 10
                            || opCode == 11 || opCode == 14
                            || opCode == 15)) {
                operateData = operateList.find { it.type == opCode && it.style == "84713B4XC301" }!!
            } else {
                operateData = operateList.find { it.type == opCode && ViewUtils.isCommonKey(it.style) }!!
            }
        }
    }


    /**
     * Ignores states from other devices, and copies the state to the presenter's deviceState.
     */
    override fun setShortcutControlValue(mac: String, state: Int) {
        if (deviceMac == mac) {
            workState = state
            findViewById<View>(R.id.stateTv).let {
                updateStateText(state, true, it as TextView)
            }
            mPresenter.deviceState = workState
        }
    }

    //更新设备状态的文字显示
    fun updateStateText(state: Int, online: Boolean, titleTv: TextView) {
        // A resource id above 0 means there is text to show; -1 hides the title.
        var res = -1
        if (online) {
            // the cards' table of a classic machine's states; standby (5) hides the title
            res = if (state == 5) -1 else DeviceCardAdapter.classicState(state) ?: R.string.on_line
            ViewUtils.setVisible(titleTv, res > 0)
            if (res > 0) titleTv.setText(res) else titleTv.text = ""
        } else {
            // Offline always shows the on_line string, whatever state is passed.
            ViewUtils.setVisible(titleTv, true)
            titleTv.setText(R.string.on_line)
        }
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        // A negative code means a network failure; others go to ErrorToastHelper.
        if (errorCode < 0) ViewUtils.showToast(this, R.string.net_error) else ErrorToastHelper.instance.showErrorMessage(this, errorCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the presenter stops sending to this view.
        mPresenter.detachView()
    }

    //监听返回键，销毁此界面并进入主界面
    var showOnResume = true

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showOnResume) {
                finish()
                ViewUtils.openActivity(this, MainActivity::class.java)
            } else {
                showOnResume = true
            }
            // The back key is used up in both branches, so the default finish never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so a name changed on another screen shows on return.
        UserInfo.device.name.let {
            findViewById<TextView>(R.id.titleTv).text = it
        }
        // Asks for the device state again on each resume.
        mPresenter.sendTempQuery(deviceType, deviceMac)

    }

    override fun showShortcutState(mac: String, step: CookBean) {
        if (awaitingReply && deviceMac == mac) {//前提这个一定要是同一个设备
            awaitingReply = false
            // Passes the step's menuKey, whether the device is Xc51 and the whole step to the
            // presenter's getCookingManage.
            mPresenter.getCookingManage(step.params.cookbookStep.menuKey, ViewUtils.isXc51(UserInfo.device.type), step)
        }
    }

    override fun showShortcutKnead(mac: String, data: KneadBean) {
        if (awaitingReply && deviceMac == mac) {
            awaitingReply = false
            UserInfo.apply {
                // Writes into the operateData chosen by selectOperateData in onMoreClick.
                operateData.currentTime = data.params.cookingTime
                operateData.switch = data.params.switch
            }
            //跳转至控制界面
            ViewUtils.openActivity(this, ShortcutOperateControlActivity::class.java)
        }
    }
}
