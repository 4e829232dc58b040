/*
 * Shows one recipe's details and lets the user mark it as liked, add it to or remove it from a
 * locally stored basket, and start cooking on the current device. initView attaches the presenter,
 * queries and subscribes to the device, and loads the recipe named by the "detail_id" extra. The
 * presenter then calls back through the CookDetailView methods, showCookDetail first among them,
 * which fill in the screen and the shared fields (jsonString, menuId, isShortcut, foodDb,
 * basketMenuId). The click handler and the two dialog listeners read those fields later.
 * deviceState comes from saveValue and is restored from the presenter in onResume, and it decides
 * whether cooking may start.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import app.image.SizeCallback
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.CookDetailView
import com.pelralia.thesuns.mvp.model.bean.CookDetailBean
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.FoodListBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.TopInfo
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookDetailPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import common.ext.view.adjustWindow
import app.common.ext.setVisible as equal
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.showToast
import app.common.ext.startActivity
import kotlinx.android.synthetic.main.activity_cook_detail2.*
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CookDetailActivity2 : BaseActivity(), View.OnClickListener, CookDetailView {

    /**
     * These tag values must match the literal strings passed to instance() for mDialog and
     * normalDialog, or the tagged bindings in kodein will not resolve.
     */
    private val shortcutTag = "shortcut"

    private val commonTag = "common"

    private val mPresenter: CookDetailPresenter by instance()

    private val mDialog: RemindTwoButtonDialog by instance("shortcut")

    private val normalDialog: RemindTwoButtonDialog by instance("common")

    private var isLiked = false//用于判断是否收藏

    private var isShortcut = false//是否快捷菜谱

    /**
     * A state code from saveValue or from the presenter. onClick lets cooking start only at 5,
     * shows a specific toast at 6 or 7, and a generic error at any other value, including the
     * initial 0.
     */
    private var deviceState = 0

    private var mac = ""//设备号

    private var detailId = ""//菜谱详情id

    private var jsonString = ""//菜谱详情JSON

    private var menuId = ""//进入菜谱确认界面传参用

    /**
     * Defaults to true when the "show" extra is absent, so the like icon and the make button are
     * visible unless the caller hides them.
     */
    private var showFlag = true //是否显示收藏和开始制作控件

    private var joinBasketText = ""

    private var removeBasketText = ""

    private var basketMenuId = ""

    /**
     * Filled in by showCookDetail. A basket click saves this same object.
     */
    private var foodDb = FoodDb()


    override fun getLayoutId() = R.layout.activity_cook_detail2

    override fun initView() {
        // The view is attached before any presenter request is sent, so results that arrive early
        // can reach this activity.
        mPresenter.attachView(this)
        StatusBarHelper.setTranslucent(this)
        StatusBarHelper.fitToolbar(this, mToolBar2)
        adjustWindow(270)
        mac = UserInfo.device.mac
        mPresenter.sendTempQuery(UserInfo.device.type, mac)
        mPresenter.subscribeDevice(UserInfo.device.type, mac)

        // This is only the initial value. showCookDetail overwrites it with the recipe's fastFood
        // flag, and that flag then chooses which dialog opens.
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        showFlag = intent.getBooleanExtra("show", true)
        likeIv.equal(showFlag)
        makeBtn.equal(showFlag)
        joinBasketText = getString(R.string.join_basket)
        removeBasketText = getString(R.string.remove_basket)
        getIntent().getStringExtra("id")
        val name = getIntent().getStringExtra("name") ?: ""
        titleTv.text = name
        detailId = getIntent().getStringExtra("detail_id") ?: ""
        // With no id no detail is loaded, so jsonString, menuId and foodDb keep their empty
        // defaults.
        if (detailId.isNotEmpty()) {
            mPresenter.loadDetail(detailId, CommonUtils.hasUserInfo())
        }

    }

    override fun initData() {
        mBackIv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        makeBtn.setOnClickListener(this)
        basketTv.setOnSingleClickListener(this)
        // Both listeners read menuId and jsonString when the button is pressed, not when the
        // listener is set, so they use the values from the latest showCookDetail.
        mDialog.setOnDialogButtonClickListener(object :
                RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val intent = Intent(this@CookDetailActivity2, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
            }
        })
        normalDialog.setOnDialogButtonClickListener(object :
                RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                startActivity(CookSureActivity::class.java, "content", jsonString)
            }
        })
    }

    //改变收藏图标
    private fun changeLike(like: Boolean, showToast: Boolean) {
        // The stored flag picks the branch for the next likeIv click. Toasts appear only when the
        // caller asks; setDetailReady passes false.
        isLiked = like
        likeIv.setImageResource(if (like) R.drawable.btn_myfavorite_s else R.drawable.btn_myfavorite_n)
        if (showToast) {
            if (like) {
                showToast(R.string.connection_success)
            } else {
                showToast(R.string.connection_failed)
            }
        }
    }

    /**
     * The result argument is ignored. This callback always clears the liked state with a toast,
     * and setDetailFlag always sets it.
     */
    override fun setDetailOn(result: Boolean) {
        changeLike(false, true)
    }

    override fun setDetailFlag(result: Boolean) {
        changeLike(true, true)
    }

    /**
     * The bindings are built lazily. The two dialog bindings differ only in their tag and their
     * message strings.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookDetailPresenter>() with provider { CookDetailPresenter(this@CookDetailActivity2) }
        bind<RemindTwoButtonDialog>(shortcutTag) with provider {
            RemindTwoButtonDialog(
                    this@CookDetailActivity2,
                    getString(R.string.cook_sure_msg),
                    getString(R.string.cook_sure_msg_title)
            ).also {
                it.setSure(getString(R.string.affirm))
            }
        }
        bind<RemindTwoButtonDialog>(commonTag) with provider {
            RemindTwoButtonDialog(
                    this@CookDetailActivity2,
                    getString(R.string.cook_sure_attention),
                    getString(R.string.sure_to_cook_msg)
            ).also {
                it.setSure(getString(R.string.affirm))
            }
        }
        bind<IMulItemViewType<TestBean.Data.Step>>() with provider {
            object : SimpleMulItemViewType<TestBean.Data.Step>() {
                override fun getItemViewType(position: Int, step: TestBean.Data.Step): Int {
                     // The first step gets view type 0 and a header layout, and every later one
                     // gets type 1. Three steps give the types 0, 1, 1.
                     return if (position==0) 0 else 1

                }

                override fun getLayoutId(viewType: Int) =
                        if (viewType==0) R.layout.dish_hand_view else R.layout.item_dish_step_layout
            }
        }
    }
    //多样性的view
    private val mulItemViewType: IMulItemViewType<TestBean.Data.Step> by instance()

    override fun showEmpty() {
        // The loading dialog shown here is dismissed in hideLoading.
        loadingDialog.show()
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes are treated as network failures; non-negative ones are mapped to messages
        // by ErrorToastHelper.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        // After any error the make button stays disabled until a later showCookDetail enables it
        // again.
        makeBtn.setEnabled(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.makeBtn -> {
                // The connection is checked before the device state, so an offline connection
                // always shows the MQTT message whatever the state is.
                if(!mPresenter.mqttConnected){
                    showToast(R.string.mqtt_net_error)
                    return
                }
                // For example, a state of 6 shows download_msg and returns without a dialog. Only
                // 5 falls through to the dialog choice below.
                when (deviceState){
                    6 -> {
                        showToast(R.string.download_msg)
                        return
                    }
                    7 -> {
                        showToast(R.string.update_error)
                        return
                    }
                    5 -> {

                    }
                    else -> {
                        showToast(R.string.cook_error)
                        return
                    }
                }

                if (isShortcut) {
                    mDialog.show()
                } else {
                    normalDialog.show()
                }
            }
            R.id.likeIv -> {
                // If already liked, addFavorite is called; otherwise placeOrder is called. Neither
                // call changes the icon here, because it changes through the setDetailOn or
                // setDetailFlag callbacks.
                if (isLiked) {
                    mPresenter.addFavorite(UserInfo.device.deviceId, detailId)//取消收藏
                } else {
                    mPresenter.placeOrder(UserInfo.device.deviceId, detailId)//收藏
                }
            }
            R.id.mBackIv -> finish()
            R.id.basketTv -> {
                // The label text is the only basket state kept here. showCookDetail sets it from
                // hasMenuFoods, and each click flips it after saving or deleting.
                if(basketTv.text.toString() == joinBasketText){
                    //进行添加操作
                    mPresenter.mFoodModel.saveFood(foodDb)
                    basketTv.text = removeBasketText
                }else{
                    //进行取消操作，把menuId传进去
                    mPresenter.mFoodModel.deleteMenuFood(basketMenuId)
                    basketTv.text = joinBasketText

                }
            }
        }
    }

    override fun onRetry() {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching on destroy stops the presenter from calling back into a finished activity.
        mPresenter.detachView()
    }

    /**
     * This runs on the main thread. Each non-empty list gives one toast of names joined by commas.
     * A success list of "a" and "b" shows "a,b" followed by the download_success text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            showToast(text = result.successList.joinToString(separator = ",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(text = result.errorList.joinToString(separator = ",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialog = RemindDialog(this, buildUpdateMessage(event))
        dialog.show()
    }

    /**
     * The bean supplies menuId and fastFood, and the raw JSON is kept so it can be passed to
     * CookSureActivity.
     */
    override fun showCookDetail(data: CookDetailBean, jsonString: String) {
        //q取出parentmenu
        menuId = data.data.parentMenu.menuId
        isShortcut = data.data.parentMenu.fastFood
        this.jsonString = jsonString
        makeBtn.setEnabled(true)

        //加入购物车

        foodDb.userName = CommonUtils.getUserNameDisplay()
        // The same JSON is parsed again as TestBean, which supplies the basket entry and every
        // displayed field below.
        val rs = Gson().fromJson(jsonString, TestBean::class.java)

        foodDb.menuName = rs.data.parentMenu.name
        foodDb.menuId = rs.data.parentMenu.menuId

        //调味料
        val f = rs.data.seasonings.map {
            SingleMenuDetailBean.FoodsBean(
                    it.name, it.value, it.meterage ?: "0", it.unit ?: "",
                    "", false
            )
        }
        foodDb.foods = GsonBuilder().disableHtmlEscaping().create().toJson(FoodListBean(ArrayList(f)))
        basketMenuId = rs.data.parentMenu.menuId
        basketTv.text = if(mPresenter.mFoodModel.hasMenuFoods(basketMenuId)) removeBasketText else joinBasketText

        val topInfo = TopInfo(
                minute = rs.data.minute,
                hour = rs.data.hour,
                people = rs.data.people,
                seasonings = rs.data.seasonings,
                name = rs.data.parentMenu.name
        )
        // The total is taken in minutes: hour 1 and minute 30 pass 90 to formatDuration, and " | "
        // is appended.
        val time =
                CommonUtils.formatDuration(topInfo.hour * 60 + topInfo.minute, this) + " | "
        dishNumTv.text = topInfo.people
        dishTimeTv.text = time
        dishNameTv.text = topInfo.name
        materialRv.setDataList(topInfo.seasonings)
        describeStepTv.text = rs.data.stepDescribe

        CommonUtils.loadImageWithDimension(
                this, bgIv, rs.data.parentMenu.appImageName
                ?: "", "", 0, loadCallback = null,
                sizeChanged = object : SizeCallback {
                    override fun onSizeReady(height: Int, width: Int) {
                    }
                }
        )
        // The background image is made square at full screen width, and its container picrl is
        // given the same height.
        bgIv.layoutParams = RelativeLayout.LayoutParams(
                resources.displayMetrics.widthPixels,
                resources.displayMetrics.widthPixels
        )
        val layoutParams = picrl.layoutParams
        layoutParams.height = resources.displayMetrics.widthPixels
        picrl.layoutParams = layoutParams
    }

    override fun onToggle(mac: String, onLine: Boolean) {
    }

    override fun setDetailReady(z: Boolean) {
        changeLike(z,false)
    }

    override fun saveValue(mac: String, code: Int) {
        // Reports for other devices are ignored. The value is also copied into the presenter so
        // that onResume can restore it.
        if(this.mac == mac){
            deviceState = code
            mPresenter.deviceState = code
        }

    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means the two @Subscribe handlers
        // receive events only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On every resume deviceState is reloaded from the presenter, and removeFavorite is called
        // with the current detailId, which is empty if no id was given.
        deviceState = mPresenter.deviceState
        mPresenter.removeFavorite(UserInfo.device.deviceId,detailId)
    }

    override fun hideLoading() {
        // Dismisses the dialog that showEmpty shows.
        loadingDialog.dismiss()
    }

}
