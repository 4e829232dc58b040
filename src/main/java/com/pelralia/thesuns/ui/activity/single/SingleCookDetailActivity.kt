/*
 * Shows one recipe's detail for the user's current device and lets the user start cooking it, add
 * it to the cloud menu or manage it in the basket. initView attaches the presenter, subscribes to
 * the device's online topic, queries its work mode and requests the menu. The presenter's
 * callbacks then fill the views. showSingleMenuDetail builds the flavor selector, and
 * bindMenuDetail and bindDetail bind the chosen flavor and weight, keeping foodDb, menuId and
 * menuPosition in step with that choice. The make button checks online state, cookStatus and the
 * stored step JSON before passing the JSON and both selected indexes to SinglePrepareActivity.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.BasketMenuListView
import com.pelralia.thesuns.common.FlowLayoutManager
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.cook.CookControlView
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.FoodListBean
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.StringTextBean
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.TopInfo
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.SingleCookPresenter
import com.pelralia.thesuns.ui.activity.BasketActivity
import com.pelralia.thesuns.ui.adapter.ParsAdapter
import com.pelralia.thesuns.ui.adapter.WeightAdapter
import app.device.util.CommonUtils
import com.pelralia.thesuns.utils.StatusBarHelper
import app.device.util.ErrorToastHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.single_activity_cook_detail.*
import app.common.ext.setVisible as changeViewsVisibility
import app.common.ext.singleClick as onDoubClick
import app.view.util.ViewUtils.startActivity as openActivity
import my.app.ext.setCustomDensity
import app.common.ext.showToast as toast
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleCookDetailActivity : BaseActivity(), CookControlView,
    View.OnClickListener {

    /**
     * Set by updateFavorite. A tap on likeIv calls applyCookMenu when this is true and
     * confirmCookMenu when it is false.
     */
    private var isFavorite: Boolean = false
    /**
     * Index into menuWithSteps.data of the flavor chosen in flavorRv. It starts at 0, matching the
     * first flavor label, which is created selected. makeBtn uses it to pick steps and sends it in
     * MenuPositionBean.
     */
    private var selectedPosition: Int = 0
    /**
     * Index into the bound flavor's measures. bindMenuDetail resets it to 0 each time a flavor is
     * bound, which matches the first weight label being created selected.
     */
    private var weightPosition: Int = 0
    /**
     * Read first from the intent, then overwritten by bindMenuDetail with parentMenu.menuType ==
     * 2. When it is true and cookStatus is 0, makeBtn opens mDialog instead of checking the steps.
     */
    private var isShortcut: Boolean = false
    /**
     * Device work state. The make button allows cooking only at 0; 6 and 7 have their own toasts
     * and any other value shows cook_error.
     */
    private var cookStatus = 0
    /**
     * Copied from parentMenu.inner. When it is true, cloudLayout is hidden.
     */
    private var inner = false
    /**
     * Tags that tell Kodein's two RemindTwoButtonDialog singletons apart.
     */
    private val menuIdKey = "shortcut"
    private val commonKey = "common"

    /**
     * Built lazily, so each bound object is created at its first injection and then reused for the
     * life of this activity instance.
     */
    override val kodein = Kodein.lazy {
        bind<SingleCookPresenter>() with singleton {
            SingleCookPresenter(this@SingleCookDetailActivity)
        }
        bind<RemindTwoButtonDialog>(tag = menuIdKey) with singleton {
            RemindTwoButtonDialog(
                this@SingleCookDetailActivity,
                getString(R.string.cook_sure_msg),
                getString(R.string.cook_sure_msg_title)
            ).apply {
                this.setSure(getString(R.string.affirm))
            }
        }
        bind<RemindTwoButtonDialog>(tag = commonKey) with singleton {
            RemindTwoButtonDialog(
                this@SingleCookDetailActivity,
                getString(R.string.delete_cloud_menu_msg),
                ""
            ).apply {
                this.setSure(getString(R.string.yes))
                this.setCancel(getString(R.string.no))
            }
        }
        bind<BasketMenuListView>() with singleton {
            BasketMenuListView(this@SingleCookDetailActivity)
        }
        // Step items use two layouts: position 0 uses the hand view and every later step uses the
        // step item layout.
        bind<IMulItemViewType<SingleMenuDetailBean.StepsBean>>() with singleton {
            object : SimpleMulItemViewType<SingleMenuDetailBean.StepsBean>() {
                override fun getItemViewType(
                    position: Int,
                    t: SingleMenuDetailBean.StepsBean
                ): Int {
                    return when (position) {
                        0 -> {
                            0
                        }
                        else -> 1
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return when (viewType) {
                        0 -> R.layout.single_dish_hand_view
                        else -> R.layout.item_dish_step_layout
                    }
                }
            }
        }
    }
    //presenter
    private val mPresenter: SingleCookPresenter by instance()
    /**
     * Confirmation dialog that makeBtn shows for shortcut menus while cookStatus is 0.
     */
    private val mDialog: RemindTwoButtonDialog by instance(
        tag = menuIdKey
    )
    /**
     * Asks before deleting the cloud menu; its yes button calls deleteCloudMenu with menuKey.
     */
    private val normalDialog: RemindTwoButtonDialog by instance(tag = commonKey)
    /**
     * Basket popup. Its choice codes are handled in initData, and its dismissal resets basketTv's
     * arrow.
     */
    private val mPopView: BasketMenuListView by instance()
    //步骤列表
    private val mulItemViewType: IMulItemViewType<SingleMenuDetailBean.StepsBean> by instance()
    /**
     * Comes from the "detail_id" extra. The menu is requested only when this is non-empty.
     */
    private var detailId: String = ""
    /**
     * Raw JSON of the last detail that held data. makeBtn re-parses it for validation and forwards
     * it as the "content" extra.
     */
    private var menuWithStepsJson: String = ""
    /**
     * Comes from the "show" extra, default true. When it is false, likeIv and makeBtn are hidden.
     */
    private var showPrimary = true
    private var basketLabel = ""
    /**
     * Comes from the "id" extra. It is the key passed with every device-scoped presenter call:
     * cloud add and delete, apply and confirm, status and cook state.
     */
    private var menuKey = ""
    /**
     * Basket id, built as the data key followed by the weight index. For example, key "m12" with
     * weight index 1 gives "m121".
     */
    private var menuId = ""
    /**
     * Basket record. The bind methods fill its userName, menuName, menuId and foods, and choice 1
     * of the popup sends it to joinBasket.
     */
    private var foodDb = FoodDb()
    /**
     * 1 when menuId is in the basket, 2 otherwise. It is passed to showPopupWindow and set
     * directly by popup choices 1 and 2.
     */
    private var menuPosition = 2
    override fun getLayoutId() = R.layout.single_activity_cook_detail

    override fun initView() {
        // Attached before any presenter call, so the replies that follow have a view to report to.
        mPresenter.attachView(this)
        StatusBarHelper.setStatusBar(this)
        StatusBarHelper.setPaddingTop(this, mToolBar2)
        setCustomDensity(this, 270)
        UserInfo.device.let {
            // mac is stored before subscribing so that saveValue can match incoming values against
            // this device.
            mac = it.mac
            // The topic template gets the device's productId and mac formatted into its two
            // placeholders.
            mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", it.productId, mac)
            mPresenter.sendWorkModeQuery(it.productId, mac)
        }
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        showPrimary = intent.getBooleanExtra("show", true)
        likeIv.changeViewsVisibility(showPrimary)
        makeBtn.changeViewsVisibility(showPrimary)
        val name = intent.getStringExtra("name") ?: ""
        detailId = intent.getStringExtra("detail_id") ?: ""
        menuKey = intent.getStringExtra("id") ?: ""
        // With no detail id nothing is loaded, so menuWithStepsJson stays empty and no flavor or
        // weight is bound.
        if (detailId.isNotEmpty()) {
            mPresenter.loadMenuWithSteps(detailId)
        }
        RelativeLayout.LayoutParams(
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.widthPixels
        )
        basketLabel = getString(R.string.join_basket)
        getString(R.string.remove_basket)
    }

    override fun initData() {
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        basketTv.onDoubClick(onClickListener = this)
        addCloudTv.onDoubClick(onClickListener = this)
        cancelCloudTv.onDoubClick(onClickListener = this)
        // mDialog's yes handler is empty.
        mDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {}
        })
        normalDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // 删除云菜谱
                mPresenter.deleteCloudMenu(UserInfo.device.deviceId, menuKey)
            }
        })
        // Choice codes are 1 for join, 2 for remove and 3 to open BasketActivity. Choices 1 and 2
        // set menuPosition to the new state before the presenter call.
        mPopView.setMenuListClickListener { choice ->
            when (choice) {
                1 -> {
                    // 加入菜篮子
                    menuPosition = 1
                    mPresenter.joinBasket(foodDb)
                }
                2 -> {
                    // 从菜篮子移除
                    menuPosition = 2
                    mPresenter.removeToBasket(menuId)
                }
                3 -> {
                    // 查看菜篮子
                    openActivity(
                        this@SingleCookDetailActivity,
                        BasketActivity::class.java
                    )
                }
            }
        }
        // Restores the down arrow that the basketTv click swapped for an up arrow.
        // setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first
        // or nothing is shown.
        mPopView.setOnDismissListener(PopupWindow.OnDismissListener {
            val drawable =
                resources.getDrawable(
                    R.drawable.icon_arrow_down,
                    null
                )
            drawable.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            basketTv.setCompoundDrawables(null, null, drawable, null)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy, so later presenter results no longer reach this
        // activity.
        mPresenter.detachView()
    }

    override fun onRetry() {

    }

    /**
     * showEmpty and hideLoading drive the same loadingDialog, as a show and dismiss pair.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes show the generic network toast; other codes are mapped by
        // ErrorToastHelper.
        if (errorCode < 0) toast(R.string.net_error)
        else ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        // Cooking is blocked after any error until showSingleMenuDetail receives data again and
        // re-enables makeBtn.
        makeBtn.isEnabled = false
    }

    override fun showSingleMenuDetail(
        menuWithSteps: SingleMenuDetailBean,
        jsonString: String
    ) {
        // On null or empty data, the previous JSON and button state are kept.
        if (menuWithSteps.data.isNullOrEmpty())
            return
        menuWithStepsJson = jsonString
        makeBtn.isEnabled = true

        val dataBean = menuWithSteps.data[0]
        // Each data entry is one flavor. The selector appears only when the first entry's
        // flavor.display is 1, and it shows one label per entry with the first one selected.
        flavorLayout.changeViewsVisibility(dataBean.flavor.display == 1)
        if (dataBean.flavor.display == 1) {
            val list = ArrayList<StringTextBean>()
            for (i in 0 until menuWithSteps.data.size) {
                val bean = menuWithSteps.data[i]
                list.add(
                    StringTextBean(
                        bean.flavor.name,
                        i == 0
                    )
                )
            }
            val adapter = WeightAdapter(this, list)
            // A flavor tap records the index, moves the selection mark and rebinds. bindMenuDetail
            // then also resets the weight to index 0.
            adapter.setOnItemClickListener { _, _, position ->
                selectedPosition = position
                selectWeight(position, list)
                adapter.setItems(list)
                adapter.notifyDataSetChanged()

                val bean1 = menuWithSteps.data[position]
                bindMenuDetail(bean1)
            }
            flavorRv.adapter = adapter
            flavorRv.layoutManager =
                FlowLayoutManager(this, true)
        }
        // The first flavor is bound whether or not the selector is shown.
        bindMenuDetail(dataBean)
    }

    /**
     * Binds one flavor: title, basket fields, cloud layout visibility, the weight selector for its
     * measures and the header image. It always starts from the first measure.
     */
    private fun bindMenuDetail(it: SingleMenuDetailBean.DataBean) {
        titleTv.text = it.parentMenu.name
        foodDb.userName = CommonUtils.getUserNameDisplay()
        foodDb.menuName = it.parentMenu.name
        val id = it.parentMenu.menuId
        isShortcut = it.parentMenu.menuType == 2
        inner = it.parentMenu.inner
        cloudLayout.changeViewsVisibility(!inner)
        // Reads measures[0], so every flavor needs at least one measure.
        bindDetail(it, it.measures[0])
        menuId = it.key + "0"
        weightPosition = 0
        // Recomputed here because a different flavor key gives a different menuId.
        menuPosition = if (mPresenter.isInBasket(menuId))
            1
        else
            2

        val dataList = ArrayList<StringTextBean>()
        // One weight label per measure, using its people text, with index 0 marked selected.
        for (index in 0 until it.measures.size) {
            val bean = it.measures[index]
            val measure = bean.people
            dataList.add(
                StringTextBean(
                    measure, index == 0
                )
            )
        }
        val adapter =
            WeightAdapter(this, dataList)
        adapter.setOnItemClickListener { _, _, position ->
            weightPosition = position
            selectWeight(position, dataList)
            adapter.setItems(dataList)
            adapter.notifyDataSetChanged()
            // Switching weight changes the basket id, and menuPosition and foodDb.menuId follow it.
            menuId = it.key + position
            foodDb.menuId = menuId
            menuPosition = if (mPresenter.isInBasket(menuId)) 1 else 2
            bindDetail(it, it.measures[position])
        }
        weightRv.adapter = adapter
        weightRv.layoutManager =
            FlowLayoutManager(this, true)

        // Loads the flavor's detail image into bgIv, using an empty name when none is given.
        CommonUtils.loadImageSized(
            this,
            bgIv,
            it.parentMenu.detailImageName ?: "",
            "",
            0
        )
        val layoutParams =
            picrl.layoutParams
        // picrl takes bgIv's height as it stands at this call.
        layoutParams.height = bgIv.height
        picrl.layoutParams = layoutParams
        foodDb.menuId = menuId
    }


    /**
     * Fills the views that depend on one measure: the ingredient list, the parts section, the
     * time, weight and name header, and the description. It also serializes the measure's foods
     * into foodDb.foods so a basket join carries them.
     */
    private fun bindDetail(
        it: SingleMenuDetailBean.DataBean,
        itMeasures: SingleMenuDetailBean.MeasuresBean
    ) {
        val materialList = ArrayList<TestBean.Data.Seasoning>()
        // Each food becomes a Seasoning holding only its name and usage; the other three fields
        // are left empty.
        itMeasures.foods.forEach { lit ->
            materialList.add(
                TestBean.Data.Seasoning(
                    lit.foodsName,
                    "",
                    lit.usage,
                    "",
                    ""
                )
            )
        }
        // The parts section is shown only when parts is non-null and non-empty, with a fresh
        // ParsAdapter each time.
        if (itMeasures.parts != null && itMeasures.parts.isNotEmpty()) {
            parsLayout.changeViewsVisibility(true)
            val adapter = ParsAdapter(this, itMeasures.parts.toMutableList())
            parsRv.layoutManager = LinearLayoutManager(this)
            parsRv.adapter = adapter
        } else {
            parsLayout.changeViewsVisibility(false)
        }
        val topInfo =
            TopInfo(
                itMeasures.minute,
                itMeasures.hour,
                itMeasures.people,
                materialList,
                it.parentMenu.name
            )
        foodDb.foods = Gson().toJson(
            FoodListBean(
                itMeasures.foods as ArrayList<SingleMenuDetailBean.FoodsBean>
            )
        )
        //更新top view
        val mTopTimeStr =
            CommonUtils
                .formatDuration(
                    topInfo.minute
                                    + topInfo.hour * 60, this
                ) + " | "
        val mTopWeightStr = topInfo.people
        dishNumTv.text = mTopWeightStr
        dishTimeTv.text = mTopTimeStr
        dishNameTv.text = topInfo.name
        materialRv.setDataList(topInfo.seasonings)
        //更新步骤描述
        describeStepTv.text = itMeasures.measuresDescribe
    }

    /**
     * Marks only the entry at position as selected and clears all others, changing the given list
     * in place. Both callers pass an ArrayList and then push it back into their adapter.
     */
    private fun selectWeight(
        position: Int,
        list: List<StringTextBean>
    ): List<StringTextBean> {
        val arrayList = list as ArrayList<StringTextBean>
        for (index in 0 until list.size) {
            val bean = list[index]
            bean.isSelect = index == position
            arrayList[index] = bean
        }
        return list
    }

    /**
     * Shows the add-to-cloud button and hides the cancel button; the value is not read.
     */
    override fun setLocked(value: Boolean) {
        addCloudTv.changeViewsVisibility(true)
        cancelCloudTv.changeViewsVisibility(false)
    }

    /**
     * Marks the like icon as favorite and toasts connection_success.
     */
    override fun setHeatingOn(value: Boolean) {
        updateFavorite(true, true)
    }

    /**
     * Clears the favorite mark and toasts connection_failed.
     */
    override fun setLampOn(value: Boolean) {
        updateFavorite(false, true)
    }

    /**
     * Hides the add-to-cloud button and shows the cancel button.
     */
    override fun setPowerState(value: Boolean) {
        addCloudTv.changeViewsVisibility(false)
        cancelCloudTv.changeViewsVisibility(true)
    }

    /**
     * Sets the favorite state from value without a toast.
     */
    override fun setStarted(value: Boolean) {
        updateFavorite(value, false)
    }

    /**
     * Stores the state read by likeIv's click and swaps the icon. When showResult is true, it also
     * toasts success for true and failure for false.
     */
    private fun updateFavorite(
        isFavorite: Boolean,
        showResult: Boolean
    ) {
        this.isFavorite = isFavorite
        when (isFavorite) {
            true -> {
                likeIv.setImageResource(R.drawable.btn_myfavorite_s)
                if (showResult)
                    toast(R.string.connection_success)
            }
            false -> {
                likeIv.setImageResource(R.drawable.btn_myfavorite_n)
                if (showResult)
                    toast(R.string.connection_failed)
            }
        }
    }

    /**
     * mac of UserInfo.device, set in initView.
     */
    private var mac = ""

    override fun saveValue(mac: String, value: Int) {
        // Values for other devices are ignored. A match is mirrored into the presenter so that
        // onResume can read it back.
        if (this.mac == mac) {
            cookStatus = value
            mPresenter.deviceState = value
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered from onStart to onStop, so the @Subscribe handlers run only in that span.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every return to the screen. menuPosition is recomputed because the basket
        // may have changed in BasketActivity.
        cookStatus = mPresenter.deviceState
        mPresenter.loadStatusText(UserInfo.device.deviceId, menuKey)
        mPresenter.loadCookState(UserInfo.device.deviceId, menuKey)
        menuPosition = if (mPresenter.isInBasket(menuId))
            1
        else
            2
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Names are joined with commas before the suffix text. When both lists are non-empty, both
        // toasts are shown.
        if (event.successList.isNotEmpty()) {
            toast(
                extStr =
                event.successList.joinToString(",") +
                        getString(R.string.download_success),
                duration = 1
            )
        }
        if (event.errorList.isNotEmpty()) {
            toast(
                extStr =
                event.errorList.joinToString(",") +
                        getString(R.string.download_failed),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens its own RemindDialog with text from buildUpdateMessage.
        RemindDialog(this, buildUpdateMessage(event))
            .show()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                this.finish()
            }
            R.id.likeIv -> {
                // isFavorite picks the request: applyCookMenu when true, confirmCookMenu when
                // false.
                if (isFavorite)
                    mPresenter.applyCookMenu(
                        UserInfo.device.deviceId,
                        menuKey
                    )
                else
                    mPresenter.confirmCookMenu(
                        UserInfo.device.deviceId,
                        menuKey
                    )
            }
            R.id.makeBtn -> {
                // The online check comes before every cookStatus case.
                if (!mPresenter.online) {
                    toast(R.string.mqtt_net_error)
                    return
                }
                when (cookStatus) {
                    0 -> {
                        when (isShortcut) {
                            true -> mDialog.show()
                            false -> {
                                // 烹饪步骤需带时间、温度和电机参数，且停止步骤在最后
                                var isCook = true
                                var isStop = false
                                // The stored JSON is parsed again so the checks run on the same
                                // content that is handed to SinglePrepareActivity.
                                val json =
                                    Gson().fromJson(
                                        menuWithStepsJson,
                                        SingleMenuDetailBean::class.java
                                    )
                                // The steps of the chosen flavor and the weight selected in
                                // weightRv are checked.
                                val stepList = json.data[selectedPosition].measures[weightPosition].steps
                                // isCook stays true only if every cooking step passes; isStop is
                                // true only if the last type-2
                                // step is the final element. A list with no type-2 step leaves
                                // isStop false and is rejected.
                                stepList.forEachIndexed { index, it ->
                                    if (it.stepsType == 1) {
                                        // Identifiers are collected from the step's properties,
                                        // and all three required identifiers must be present.
                                        val identifyList = it.propertyList.map { bean ->
                                            bean.identify
                                        }
                                        isCook = isCook && (identifyList.contains("cook_time_s")
                                                && identifyList.contains("cook_temp_enum")
                                                && identifyList.contains("motor_mode"))
                                    }
                                    // For example, types [1, 1, 2] give isStop true, while [1, 2,
                                    // 1] gives false because the type-2 step is at index 1 of 3.
                                    if (it.stepsType == 2)
                                        isStop = index == stepList.size - 1
                                }
                                if (!isCook || !isStop) {
                                    toast(R.string.menu_info_error)
                                    return
                                }
                                Intent(this, SinglePrepareActivity::class.java).let { intent ->
                                    intent.putExtra("content", menuWithStepsJson)
                                    // Both indexes are sent so that the next screen can pick the
                                    // same flavor and weight out of the content JSON.
                                    intent.putExtra("position", MenuPositionBean(selectedPosition, weightPosition))
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                    6 -> {
                        toast(R.string.download_msg)
                    }
                    7 -> {
                        toast(R.string.update_error)
                    }
                    else -> {
                        toast(R.string.cook_error)
                    }
                }
            }
            // Adds this menuKey to the device's cloud menu right away; removal goes through
            // normalDialog first.
            R.id.addCloudTv -> {
                mPresenter.addCloudMenu(UserInfo.device.deviceId, menuKey)
            }
            R.id.cancelCloudTv -> {
                normalDialog.show()
            }
            R.id.basketTv -> {
                // menuPosition tells the popup whether the menu is currently in the basket. The
                // arrow switches to up until the dismiss listener puts it back.
                mPopView.showPopupWindow(basketTv, menuPosition)
                val drawableRight =
                    resources.getDrawable(
                        R.drawable.icon_arrow_up,
                        null
                    )
                drawableRight.setBounds(
                    0,
                    0,
                    drawableRight.minimumWidth,
                    drawableRight.minimumHeight
                )
                basketTv.setCompoundDrawables(null, null, drawableRight, null)
                when (basketTv.text.toString()) {
                    basketLabel -> {

                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * true shows the cancel button and hides the add button; false does the reverse.
     */
    override fun setSoundOn(value: Boolean) {
        addCloudTv.changeViewsVisibility(!value)
        cancelCloudTv.changeViewsVisibility(value)
    }

    override fun showMessage(mac: String) {
    }

    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {

    }

    override fun onToggle(mac: String, on: Boolean) {

    }

    override fun updateCookControl(mac: String, data: CookControlBean) {

    }

    override fun showCookValue(mac: String, value: Int) {

    }

    override fun showStatusText(mac: String) {

    }

    override fun showCookControl(mac: String, data: CookControlBean) {

    }
}
