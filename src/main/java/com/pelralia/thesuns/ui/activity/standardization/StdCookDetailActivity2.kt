/*
 * Shows a recipe detail screen for the device stored in UserInfo and lets the user change that
 * device's properties from it. initView attaches the presenter and asks it for device state, the
 * menu entry named by the "detail_id" extra and the secondary-page config. The presenter answers
 * through the StdSecondaryView overrides: showMenuEntry fills the step list and stores menuId,
 * cookTimeMinutes and isInner; showSecondDetail wires three configurable buttons; bindProperty
 * opens the editor for one property. Every property change is sent as a JsonObject wrapped in a
 * StdSetBean with a random sequence number. deviceState, which saveValue and onResume update,
 * decides what the start button does. EventBus messages are handled only between onStart and
 * onStop.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import common.view.ext.decodeImage
import common.ext.view.adjustWindow as beVisible
import app.common.ext.singleClick as clickWithTrigger
import app.common.ext.startActivity as goto
import app.common.ext.setVisible
import app.common.ext.showToast
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.dialog.StdInputBottomDialog
import com.pelralia.thesuns.common.dialog.StdRemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import app.view.standard.StdSecondaryView
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.TopInfo
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdCustomerConfig
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import app.device.standard.CookDetailPresenter
import com.pelralia.thesuns.ui.activity.CookSureActivity
import com.pelralia.thesuns.ui.activity.ShortcutSureActivity
import com.pelralia.thesuns.ui.adapter.standradization.StdDishStepAdapter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
import app.device.util.PropertyRanges.floatRange as propFloat
import app.device.util.PropertyRanges.intRange as propInt
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_std_cook_detail2.*
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StdCookDetailActivity2 : BaseActivity(),View.OnClickListener,StdSecondaryView {

    /**
     * Kept equal to cb_favorite's selected state by the presenter callbacks; the favorite click
     * reads it to choose between removeCollection and addCollection.
     */
    private var isFavorite = false
    /**
     * Control value last reported for this activity's mac, or copied back from the presenter in
     * onResume; the start button branches on it.
     */
    private var deviceState = 0
    private var mac = ""
    /**
     * Empty until showMenuEntry runs, so a favorite click or a pageType 10 or 15 jump made before
     * that passes an empty id; fillProperties parses it for cookbook_id and sends 0 if it is not
     * an integer.
     */
    private var menuId = ""
    private var showBottom:Boolean = true
    /**
     * Read from the intent, but showMenuEntry sets it back to false, so after a menu entry loads
     * the start button opens normalDialog.
     */
    private var isShortcut = false
    private var detailId = ""
    private var cookTimeMinutes:Int = 0// 烹饪分钟
    /**
     * Set from data.order in showMenuEntry. Until then it stays true, so pageType 15 opens
     * StdCookActivity without the no-reservation dialog.
     */
    private var order:Boolean = true //是否可预约
    /**
     * Set from data.inner; fillProperties then sends the second key of cook_mode's items instead
     * of the first.
     */
    private var isInner:Boolean = false
    /**
     * Sent as the "content" extra when the normal confirmation dialog is accepted; showMenuEntry
     * resets it to an empty string.
     */
    private var pendingContent = ""

    /**
     * Kodein.lazy runs this block on first lookup. shortcutGroup and commonGroup are declared
     * below, but they are already set by the time the block runs. Each singleton is built once per
     * Kodein instance, and the tags keep the two RemindTwoButtonDialog bindings apart.
     */
    override val kodein: Kodein = Kodein.lazy {
        //传入tag指定提示框类型
        bind<RemindTwoButtonDialog>(tag = shortcutGroup) with singleton {
            RemindTwoButtonDialog(this@StdCookDetailActivity2, getString(R.string.cook_sure_msg), getString(R.string.cook_sure_msg_title)).apply {
                setSure(this@StdCookDetailActivity2.getString(R.string.affirm))
            }
        }
        bind<RemindTwoButtonDialog>(tag = commonGroup) with singleton {
            RemindTwoButtonDialog(this@StdCookDetailActivity2, getString(R.string.cook_sure_attention), getString(R.string.sure_to_cook_msg)).apply {
                setSure(this@StdCookDetailActivity2.getString(R.string.affirm))
            }
        }
        bind<CookDetailPresenter>() with singleton { CookDetailPresenter(this@StdCookDetailActivity2) }
        // Row 0 gets view type 0 and the header layout; every other row gets type 1 and the step
        // layout. showMenuEntry depends on this because it puts the header bean first.
        bind<IMulItemViewType<TestBean.Data.Step>>() with singleton {
            object : SimpleMulItemViewType<TestBean.Data.Step>() {
                override fun getItemViewType(position: Int, t: TestBean.Data.Step): Int {
                    return if (position == 0) 0 else 1
                }

                override fun getLayoutId(viewType: Int): Int {
                    return if (viewType == 0) R.layout.std_dish_hand_view else R.layout.item_std_dish_step_layout
                }
            }
        }
    }

    private val shortcutGroup = "shortcut"
    private val commonGroup = "common"
    /**
     * These delegates resolve on first access, so each dialog is built the first time initData
     * sets its listener.
     */
    private val mDialog: RemindTwoButtonDialog by instance(tag = shortcutGroup)
    private val normalDialog: RemindTwoButtonDialog by instance(tag = commonGroup)
    private val mPresenter: CookDetailPresenter by instance()
    private val mulItemViewType: IMulItemViewType<TestBean.Data.Step> by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_std_cook_detail2
    }

    /**
     * The presenter is attached before any request so that its callbacks have a view to reach. The
     * menu entry is requested only when "detail_id" is non-empty, while the secondary page is
     * always requested.
     */
    override fun initView() {
        mPresenter.attachView(this@StdCookDetailActivity2)
        StatusBarHelper.setPaddingTop(this@StdCookDetailActivity2,mToolBar2)
        StatusBarHelper.setStatusBarColor(this@StdCookDetailActivity2,resources.getColor(R.color.std_white),1f,true)
        beVisible(270)

        mac = UserInfo.device.mac
        mPresenter.subscribeSysTopic(UserInfo.device.type,mac) //上报设备和app的关系
        mPresenter.sendTempQuery(UserInfo.device.type,mac) //获取设备的属性
        // 是否是快捷食谱
        isShortcut = intent.getBooleanExtra("is_shortcut", false)
        showBottom = intent.getBooleanExtra("show",true)
        likeIv.setVisible(false)
        cl_bottom.setVisible(showBottom)
        intent.getStringExtra("id")
        intent.getStringExtra("name") ?: ""
        detailId = intent.getStringExtra("detail_id") ?: ""
        if (detailId.isNotEmpty()){
            mPresenter.loadOtherMenu(detailId)
        }

        // toInt throws NumberFormatException if the device's productId is not numeric.
        mPresenter.getSecondPage(UserInfo.device.productId.toInt(),12)

    }

    /**
     * cl_second gets this activity as its listener here, but bindCustomerClick replaces that
     * listener once the config arrives.
     */
    override fun initData() {
        mBackIv.setOnClickListener(this)
        startTv.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        cl_second.setOnClickListener(this)

        cb_favorite.clickWithTrigger(800) {
            // The branch depends on isFavorite, which only the presenter callbacks below change,
            // so the checkbox flips after the presenter reports back rather than on the click.
            if (isFavorite) {
                mPresenter.removeCollection(UserInfo.device.deviceId,menuId)
            } else {
                mPresenter.addCollection(UserInfo.device.deviceId,menuId)
            }
        }
        //点击事件回调监听
        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener { override fun onYesButtonClick() { var intent = Intent(this@StdCookDetailActivity2, ShortcutSureActivity::class.java)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
        }

        })
        // Accepting the normal dialog opens CookSureActivity with pendingContent as its "content"
        // extra.
        normalDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener { override fun onYesButtonClick() {
            this@StdCookDetailActivity2.goto(CookSureActivity::class.java,"content", pendingContent)

        }
        })
    }

    override fun onRetry() {
    }

    /**
     * Passes the received string straight to the presenter as the key for the secondary detail;
     * the answer comes back through showSecondDetail.
     */
    override fun showStdText(string: String) {
        mPresenter.getStdSecondDetail(string)
    }

    override fun showSecondDetail(stdSecondDetailBean: StdSecondDetailBean) {
        // At least three config entries are needed. With null, empty or fewer entries the three
        // buttons keep their layout defaults and get no config-driven clicks.
        if (stdSecondDetailBean.customerConfig.isNullOrEmpty()||stdSecondDetailBean.customerConfig.size<3) return
        tv_first.text = stdSecondDetailBean.customerConfig[0].name
        iv_first.setImageBitmap(decodeImage(stdSecondDetailBean.customerConfig[0].image))
        tv_second.text = stdSecondDetailBean.customerConfig[1].name
        iv_second.setImageBitmap(decodeImage(stdSecondDetailBean.customerConfig[1].image))
        tv_third.text = stdSecondDetailBean.customerConfig[2].name
        iv_third.setImageBitmap(decodeImage(stdSecondDetailBean.customerConfig[2].image))

        bindCustomerClick(cl_first,stdSecondDetailBean.customerConfig[0],tv_first)
        bindCustomerClick(cl_second,stdSecondDetailBean.customerConfig[1],tv_second)
        bindCustomerClick(cl_third,stdSecondDetailBean.customerConfig[2],tv_third)
    }

    /**
     * 绑定二级页面按钮根据配置文件
     */
    fun bindCustomerClick(view: View,stdCustomerConfig: StdCustomerConfig,textView: TextView){
        view.setOnClickListener {
            when(stdCustomerConfig.type){
                1->{
                    mPresenter.getStdProProperties(stdCustomerConfig.propertyId,view,textView)
                }
                2->{
                    when(stdCustomerConfig.pageType){
                        10->{
                            val map = HashMap<String, Any>()
                            map["secondImageId"] = stdCustomerConfig.secondImageId
                            map["pageType"] = stdCustomerConfig.pageType
                            map["type"] = 0
                            map["menuId"] = menuId
                            this@StdCookDetailActivity2.goto(StdCookActivity::class.java,map)
                        }
                        11->{
                            val map = HashMap<String, Any>()
                            map["secondImageId"] = stdCustomerConfig.secondImageId
                            map["pageType"] = stdCustomerConfig.pageType
                            map["type"] = 1  // 快捷食谱
                            // A null menuId in the config is sent as an empty string, because the
                            // map holds only non-null values.
                            map["menuId"] = stdCustomerConfig.menuId?:""
                            this@StdCookDetailActivity2.goto(StdCookActivity::class.java, map)
                        }
                        13->{
                            this@StdCookDetailActivity2.goto(StdMyCollectionActivity::class.java)
                        }
                        14->{
                            this@StdCookDetailActivity2.goto(StdMenuListActivity::class.java)
                        }
                        15->{
                            // Reservation (type 3) opens only when the loaded menu allows it;
                            // otherwise a reminder dialog is shown and nothing is opened.
                            if(order){
                                val map = HashMap<String, Any>()
                                map["secondImageId"] = stdCustomerConfig.secondImageId
                                map["pageType"] = stdCustomerConfig.pageType
                                map["type"] = 3
                                map["menuId"] = menuId
                                this@StdCookDetailActivity2.goto(StdCookActivity::class.java, map)

                            }else{
                                StdRemindDialog(this@StdCookDetailActivity2,resources.getString(R.string.std_no_reservation),"",true).show() }
                        }
                    }
                }
                3->{
                    // If Uri.parse or startActivity throws, for example because no app handles the
                    // link, the exception is caught and the click does nothing.
                    try {
                        this@StdCookDetailActivity2.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(stdCustomerConfig.linkUrl)
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
                4->{
                    this@StdCookDetailActivity2.goto(StdMenuListActivity::class.java)
                }
                else->{}
            }
        }
    }

    /**
     * Each call rebuilds the whole list and adapter from the new entry. It also asks for the
     * collection state of the new menuId and re-enables cl_second, which showError disables.
     */
    override fun showMenuEntry(data: StdOtherMenu) {
        menuId = data.menuId
        // Total minutes later sent as cook_time_m: hour 1 and minute 30 give 1*60+30 = 90.
        cookTimeMinutes = data.hour * 60 + data.minute
        isInner = data.inner
        mPresenter.loadCollectionState(UserInfo.device.deviceId,menuId)
        isShortcut = false

        pendingContent = ""

        cl_second.isEnabled = true

        titleTv.text = data.name
        order = data.order


            val layoutManager = LinearLayoutManager(this@StdCookDetailActivity2)
            var stdOtherSteps = ArrayList<TestBean.Data.Seasoning>()
            for (f in data.foods){
                // Each food becomes a seasoning row, with the usage and its unit joined into one
                // text.
                stdOtherSteps.add(TestBean.Data.Seasoning(f.foodsName,f.usageMethod,f.usage + f.foodsUnit,"",""))
            }
            // Blank step used only as the header row; the topInfo set on it below carries the
            // time, people, seasonings and name that the header shows.
            val dishBean = TestBean.Data.Step(0, 0, 0, "", 0, 0, 0, 0, "", 0, false, "", ",", "")
        var stepBeans = arrayListOf<TestBean.Data.Step>()
        dishBean.topInfo = TopInfo(data.minute,data.hour,data.people,stdOtherSteps,data.name)
        // The first element carries topInfo and is drawn with the header layout (view type 0). One
        // more row is added for each step, holding its number, text and image.
        stepBeans.add(dishBean)
        for (s in data.steps){
            // Each recipe step keeps only its description, step number and image; the other fields
            // are fixed placeholders.
            stepBeans.add(TestBean.Data.Step(0, 0, 0, s.stepDescribe, 0, 0, 0, s.stepsStep, s.stepImage, 0, false, "", ",", ""))
        }

        val adapter = StdDishStepAdapter(this@StdCookDetailActivity2, stepBeans, mulItemViewType)
        stepRv.layoutManager = layoutManager
        stepRv.adapter = adapter
        CommonUtils.loadImageSized(this@StdCookDetailActivity2,bgIv,data.detailImageName,"",0)
        }



    /**
     * Adds an object under property.identify to protoParser, then fills it with one default value
     * per sub-property, recursing for type 4. Example: cookbook_id and cook_time_m (type 1) with
     * menuId "12" and 90 minutes give {"id":{"cookbook_id":12,"cook_time_m":90}}. If the property
     * has no sub-properties, an empty object is still added.
     */
    fun fillProperties(protoParser: JsonObject, property: StdProperty) {
        val propProtoParser = JsonObject()
        protoParser.add(property.identify, propProtoParser)
        if (!property.subProperties.isNullOrEmpty()) {
        for (i in 0 until property.subProperties.size) {

            val subProperty = property.subProperties[i]
            val propertyType = subProperty.type
            when (propertyType) {
                1 -> {

                        // cookbook_id takes the current menuId, or 0 if it is not an integer.
                        if (subProperty.identify == "cookbook_id"){
                            try {
                                propProtoParser.addProperty(subProperty.identify, Integer.parseInt(
                                    menuId
                                ))
                            } catch (e: Exception) {
                                propProtoParser.addProperty(subProperty.identify, 0)
                            }

                        } else if (subProperty.identify == "cook_time_m"){
                            propProtoParser.addProperty(subProperty.identify, cookTimeMinutes)
                        }else{
                            // Any other integer property sends its lower bound, with quotes
                            // stripped. A "min" that is missing or not an integer makes parseInt
                            // throw.
                            val value = JSON.parseObject(subProperty.bounds)["min"].toString().replace("\"","")
                            propProtoParser.addProperty(subProperty.identify, Integer.parseInt(value))
                        }


                }

                2 -> {

                        val value = JSON.parseObject(subProperty.bounds)["min"].toString().replace("\"","")
                        // Float properties are parsed as floats, so a decimal "min" such as "0.5"
                        // becomes 0.5.
                        propProtoParser.addProperty(subProperty.identify, value.toFloat())

                }

                3 -> {

                        // String properties always get an empty string as their default.
                        propProtoParser.addProperty(subProperty.identify, "")

                }

                4 -> {
                    fillProperties(propProtoParser, subProperty)
                }
                5 -> {
                    // Enum properties send a key from bounds.items, in the order the parsed object
                    // lists its keys. cook_mode takes the second key when isInner is set; every
                    // other case takes the first. With too few keys, get throws
                    // IndexOutOfBoundsException.
                    if (subProperty.identify == "cook_mode" && isInner){
                        propProtoParser.addProperty(subProperty.identify, JSON.parseObject(subProperty.bounds)
                            .getJSONObject("items").keys?.toList()?.get(1).toString())
                    } else {
                        propProtoParser.addProperty(subProperty.identify, JSON.parseObject(subProperty.bounds)
                            .getJSONObject("items").keys?.toList()?.get(0).toString())

                        }

                }
                6 -> {
                    // Boolean properties default to false, except cookbook_self_select, which is
                    // always true.
                    if( subProperty.identify == "cookbook_self_select"){
                        propProtoParser.addProperty(subProperty.identify,true)
                    }else{
                        propProtoParser.addProperty(subProperty.identify,false)
                    }
                }

                else -> {
                }
            }

        }
        }

    }

    override fun onToggle(mac: String, isOnline: Boolean) {
        // no operation
    }

    /**
     * Keeps isFavorite and the checkbox selection together, so the next favorite click picks the
     * right presenter call.
     */
    override fun setStdConnected(isConnected: Boolean) {
        isFavorite = isConnected
        cb_favorite.isSelected = isConnected
    }

    override fun setStdEnabled(isEnable: Boolean) {
        cb_favorite.isSelected = isEnable
        isFavorite = isEnable
    }

    override fun setStdLoading(isLoading: Boolean) {
        isFavorite = !isLoading
        cb_favorite.isSelected = !isLoading
    }

    /**
     * Reports for other devices are ignored. The value is also written to the presenter, so the
     * copy onResume reads stays the same.
     */
    override fun saveValue(mac: String, control: Int) {
        if(this@StdCookDetailActivity2.mac == mac){
            deviceState = control
            mPresenter.deviceState = control
        }
    }

    override fun showError(msg: String, code: Int) {
        // A negative code shows the generic network toast; any other code gets its own message
        // from ErrorToastHelper. In both cases cl_second stays disabled until showMenuEntry runs
        // again.
        if (code < 0){
            showToast(R.string.net_error)
        }else{
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }

        cl_second.isEnabled = false

    }

    /**
     * Shows the shared loadingDialog, which hideLoading dismisses.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackIv -> {
                finish()
            }
            R.id.likeIv -> {
                mPresenter.addCollection(UserInfo.device.deviceId,detailId)
            }
            R.id.startTv -> {
                // The presenter must report itself online before the device state is even checked.
                if (!mPresenter.online) {
                    showToast(R.string.mqtt_net_error)
                    return
                }

                // Only state 5 opens a confirmation dialog, chosen by isShortcut. States 6 and 7
                // have their own toasts, and 2, 3, 4 and any other value show cook_error.
                when(deviceState) {
                    4, 3 -> {
                        showToast(R.string.cook_error)
                    }
                    5 -> {
                        if (isShortcut){
                            mDialog.show()
                        } else {
                            normalDialog.show()
                        }
                    }
                    2 -> {
                        showToast(R.string.cook_error)
                    }

                    6 -> {
                        showToast(R.string.download_msg)
                    }
                    7 -> {
                        showToast(R.string.update_error)
                    }
                    else ->{
                        showToast(R.string.cook_error)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops the presenter from calling back into the destroyed
        // screen.
        mPresenter.detachView()
    }

    /**
     * MQTT下载食谱结果返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            showToast(content = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(content = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }


    /**
     * MQTT业务相关
     * 推送消息提示弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every pushed event opens a new RemindDialog; earlier dialogs are not dismissed.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }


    /**
     * Copies the presenter's state back in, since saveValue writes there as well as here.
     */
    override fun onResume() {
        super.onResume()
        // 同步设备状态
        deviceState = mPresenter.deviceState
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the pair balanced, so EventBus
     * never sees a double register, and the handlers above run only while the screen is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 绑定单个属性控件
     */
    override fun bindProperty(stdPropertyBean: StdProperty, view: View, textView: TextView) {
        when (stdPropertyBean.type) {
            // Booleans: the first call sends true right away and shows trueValue, then takes over
            // the button's click. Trace: the next click sends false and shows falseValue, and the
            // one after sends true and shows trueValue again. The state lives in cls, which the
            // closure captures.
            6 -> {

                    var cls = false
                    var protoParser = JsonObject()
                    protoParser.addProperty(stdPropertyBean.identify,!cls)
                    // 消息序号取1~99的随机数
                    var setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                    mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                cls = !cls
                textView.text = JSON.parseObject(stdPropertyBean.bounds)["trueValue"].toString()
                view.setOnClickListener {
                    if (!cls) {
                        protoParser = JsonObject()
                        protoParser.addProperty(stdPropertyBean.identify,!cls)
                        setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                        mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                        cls = !cls
                        textView.text = JSON.parseObject(stdPropertyBean.bounds)["trueValue"].toString()
                    } else {
                        protoParser = JsonObject()
                        protoParser.addProperty(stdPropertyBean.identify,!cls)
                        setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                        mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                        cls = !cls
                        textView.text = JSON.parseObject(stdPropertyBean.bounds)["falseValue"].toString()
                    }
                }
            }
            2 -> {
                    val propBounds = JSON.parseObject(stdPropertyBean.bounds)
                    val min = propBounds["min"].toString().replace("\"","")
                    val max = propBounds["max"].toString().replace("\"","")
                    // step must be non-null, or !! throws; a null multiple is passed as 0.
                    val step = stdPropertyBean.step!!.toFloat()
                    val multiple = stdPropertyBean.multiple?.toFloat() ?: 0F
                    // min and max are parsed as floats before the float options are built, so
                    // fractional bounds keep their fraction.
                    val optList = propFloat(min.toFloat(), max.toFloat(), step, multiple)
                    // The picker's first column index selects the float value that is sent.
                    val listener = OnOptionsSelectListener { options1, _, _, _ ->
                        val protoParser = JsonObject()
                        protoParser.addProperty(stdPropertyBean.identify, optList[options1])
                        val setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                        mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                    }

                    val pickerView = OptionsPickerBuilder(this@StdCookDetailActivity2, listener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setCancelText(" ")
                        .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        .setLabels("", "", "")
                        .isCenterLabel(false)
                        .setOutSideCancelable(true)
                        .build<Float>()
                    pickerView.setPicker(optList, null, null)
                    // The picker always opens on the first option, not on the device's current
                    // value.
                    pickerView.setSelectOptions(0)
                    pickerView.show()
            }
            1 -> {

                    val propBounds = JSON.parseObject(stdPropertyBean.bounds)
                    val min = propBounds["min"].toString().replace("\"","")
                    val max = propBounds["max"].toString().replace("\"","")
                    val step = stdPropertyBean.step!!.toInt()
                    // min, max and step must all be integer strings, or toInt throws.
                    val optList = propInt(min.toInt(), max.toInt(), step)
                    val listener = OnOptionsSelectListener { options1, _, _, _ ->
                        val protoParser = JsonObject()
                        protoParser.addProperty(stdPropertyBean.identify, optList[options1])
                        val setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                        mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                    }
                    val pickerView = OptionsPickerBuilder(this@StdCookDetailActivity2, listener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setCancelText(" ")
                        .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        .setLabels("", "", "")
                        .isCenterLabel(false)
                        .setOutSideCancelable(true)
                        .build<Int>()
                    pickerView.setPicker(optList, null, null)
                    pickerView.setSelectOptions(0)
                    pickerView.show()
            }
            // cookbook_operate asks for confirmation first. Accepting sends the defaults built by
            // fillProperties and closes the activity. Any other type 4 property sends its defaults
            // at once, with no dialog.
            4 -> {
                when(stdPropertyBean.identify){
                    "cookbook_operate" -> {
                        val dialog = RemindTwoButtonDialog(this@StdCookDetailActivity2, resources.getString(R.string.std_select_sure),resources.getString(R.string.std_optional))
                        dialog.setSure(resources.getString(R.string.std_optional))
                        dialog.setCancel(resources.getString(R.string.std_back))
                        dialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener { override fun onYesButtonClick() {
                            val protoParser = JsonObject()
                            fillProperties(protoParser,stdPropertyBean)
                            val setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                            mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                            finish()

                        }
                        })
                        dialog.show()

                    }
                    else -> {
                        val protoParser = JsonObject()
                        fillProperties(protoParser,stdPropertyBean)
                        val setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                        mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                    }
                }
            }
            5 ->{
                    // The picker lists the values of bounds.items, but the listener sends the key
                    // at the chosen index, so the device gets the key and not the label shown.
                    val listener = object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                            val protoParser = JsonObject()
                            protoParser.addProperty(stdPropertyBean.identify, JSON.parseObject(stdPropertyBean.bounds)
                                .getJSONObject("items").keys?.toList()?.get(options1).toString())
                            val setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                            mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)
                        }
                    }
                    val pickerView = OptionsPickerBuilder(this@StdCookDetailActivity2, listener)
                        .setSubmitText(resources.getString(R.string.sure))
                        .setSubmitColor(resources.getColor(R.color.btn_bg))
                        .setCancelText(" ")
                        .setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        .setLabels("", "", "")
                        .isCenterLabel(false)
                        .setOutSideCancelable(true)
                        .build<Any>()
                    pickerView.setPicker(JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items").values?.toList(), null, null)
                    pickerView.setSelectOptions(0)
                    pickerView.show()

            }
            3 -> {
                // The bounds "size" is passed as "Length" and the property name as "Name";
                // whatever text the dialog returns is sent unchanged as a string property.
                val dialog = StdInputBottomDialog()
                val bundle= Bundle().apply {
                    putInt("Length",JSON.parseObject(stdPropertyBean.bounds).getIntValue("size"))
                    putString("Name",stdPropertyBean.propertyName)
                }
                dialog.arguments=bundle
                dialog.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(value: String) {
                        val protoParser = JsonObject()
                        protoParser.addProperty(stdPropertyBean.identify, value)
                        val setStdBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(),protoParser))
                        mPresenter.sendSetting(UserInfo.device.productId,UserInfo.device.mac,setStdBean)

                    }
                })
                dialog.show(supportFragmentManager,"string")
            }
            else -> {
            }
        }
    }

}
