/*
 * Drives one screen for a standardized cooking device. Depending on the launch type, it shows
 * either one cooking page or one or two per-pot detail pages in a ViewPager. Taps on device
 * properties and custom buttons become set commands sent through DeviceCookPresenter2. The
 * presenter answers through the StdDeviceView callbacks. Device status from query replies and live
 * reports is matched to a page by pot key, stored in per-page fields, and redrawn by refreshPage.
 * initView attaches the presenter and subscribes to the device, and initData joins EventBus;
 * onDestroy undoes both.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.iwgang.countdownview.CountdownView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.dialog.StdInputBottomDialog
import com.pelralia.thesuns.mqtt.model.standardization.StdEnumBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import app.view.standard.StdDeviceView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdCustomer
import com.pelralia.thesuns.mvp.model.bean.standradization.StdDeviceWorkEvent
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import app.device.standard.DeviceCookPresenter2
import com.pelralia.thesuns.ui.fragment.standradization.StdCookDetailFragment
import com.pelralia.thesuns.ui.fragment.standradization.StdCookFragment
import app.device.util.ErrorToastHelper
import app.device.util.PropertyRanges
import app.cook.detail.PageNavigator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.common.ext.startActivity as openActivity
import app.common.ext.startActivity as openActivityWithParams
import app.common.ext.showToast
import common.ext.android.toImageUrl

import kotlinx.android.synthetic.main.activity_std_cook.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Deprecation is suppressed for the resources.getColor(Int) and ViewPager.setOnPageChangeListener
 * calls below.
 */
@Suppress("DEPRECATION")
class StdCookActivity : BaseActivity(), StdDeviceView {

    /**
     * The setStdConnected, setStdEnabled and setStdLoading callbacks keep this equal to
     * cb_favorite's selected state.
     */
    var isFavorite: Boolean = false
    /**
     * Favourite state for page 0 and page 1. Presenter callbacks set it, and it resets to false
     * when the device reports no cookbook for that pot. refreshPage copies it into cb_favorite.
     */
    var firstPageChecked: Boolean = false
    var secondPageChecked: Boolean = false
    /**
     * Set by showSecondDetail. refreshPage needs it non-null on every branch that loads the
     * product image, because it uses !! there.
     */
    var detailBean: StdSecondDetailBean? = null
    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var callback: PageNavigator
    /**
     * Work mode per pot, parsed as an integer from device status. refreshPage picks the
     * oneCustomer buttons for 0 or 1 and the twoCustomer buttons for 2 or 3. buildPropertyParams
     * compares it with 1.
     */
    var firstWorkMode = 0
    var secondWorkMode = 0
    /**
     * Cookbook id per pot from device status. A value of 0 makes refreshPage show the device image
     * and name and hide the favourite box.
     */
    var firstCookbookId = 0
    var secondCookbookId = 0
    /**
     * Pager position last given to onPageScrolled; presenter callbacks redraw this page.
     */
    var currentPage = 0
    /**
     * Pot keys that identify page 0 and page 1 in status messages. They default to "0" and "1"
     * until showStringList replaces them.
     */
    private var firstStatusKey = "0"
    private var secondStatusKey = "1"
    /**
     * Recipe image and name per page, filled by showOtherMenuAt. refreshPage shows them only when
     * that page's cookbook id is non-zero.
     */
    private var firstImage: String = ""
    private var secondImage: String = ""
    private var firstName: String = ""
    private var secondName: String = ""
    /**
     * Set to std_cancel_warm in initData, then overwritten with a preserve_heat sub property's
     * falseValue in buildPropertyParams.
     */
    var warmText: String = ""
    /**
     * Menu id from the launch intent, or an empty string when absent. It is passed to loadMenu,
     * queryState and each cook fragment.
     */
    var menuId: String = ""

    /**
     * Lazy container with one provider binding, which builds a presenter holding this activity as
     * its view.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceCookPresenter2>() with provider { DeviceCookPresenter2(this@StdCookActivity) }
    }

    /**
     * Resolved from kodein on first access; initView is the first user and attaches this activity
     * to it.
     */
    val mPresenter: DeviceCookPresenter2 by instance()

    /**
     * Filled only for launch types 1 and 2. refreshPage indexes it by page number, so it must hold
     * an entry for the page being drawn.
     */
    private val detailFragments = mutableListOf<StdCookDetailFragment>()  // 详情界面列表
    /**
     * Filled only for launch types 0 and 3, one fragment per showSecondDetail call.
     */
    private val cookFragments = mutableListOf<StdCookFragment>()          // 烹饪界面列表

    /**
     * Turns a tap on property b into a device set command, chosen by b.type: 1 and 2 open a
     * numeric picker, 5 an enum picker, 3 a text dialog, 4 sends a compound action, and 6 toggles
     * a boolean. view is the tapped control and c its label. Each path wraps a JsonObject of
     * identify to value in StdSetBean.DataBean and sends it for the current device's productId and
     * mac.
     */
    override fun bindProperty(b: StdProperty, view: View, c: TextView) {
        when (b.type) {
            1, 2, 5 -> {
                when (b.type) {
                    1 -> {
                        // bounds is JSON with min and max. Quotes are stripped, so both "30" and
                        // 30 become 30, while a decimal such as 30.5 makes toInt throw
                        // NumberFormatException.
                        val boundsMap = JSON.parseObject(b.bounds)
                        val min = boundsMap["min"].toString().replace("\"", "").toInt()
                        val max = boundsMap["max"].toString().replace("\"", "").toInt()
                        // step must be non-null and integral. The list from intRange becomes the
                        // picker rows, and the chosen row index reads back from that same list, so
                        // the value sent is the row shown.
                        val step = b.step!!.toInt()
                        val values = PropertyRanges.intRange(min, max, step)

                        val listener = OnOptionsSelectListener { options1, _, _, _ ->
                            val data = JsonObject()
                            data.addProperty(b.identify, values[options1])
                            // Math.random() lies in [0, 1), so this expression lies in [1, 100)
                            // and truncates to an integer from 1 to 99. For example, 0.5 gives
                            // 50.5 and then 50.
                            val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                            val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                            mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                        }
                        // One-column picker over the content view. Confirm uses the sure text and
                        // btn_bg colour, cancel text is a single space, there are no unit labels,
                        // cancelable is on, and the first row starts selected.
                        val pickerOptions = PickerOptions(1)
                        pickerOptions.context = this
                        pickerOptions.optionsSelectListener = listener
                        pickerOptions.textContentConfirm = resources.getString(R.string.sure)
                        pickerOptions.textColorConfirm = resources.getColor(R.color.btn_bg)
                        pickerOptions.textContentCancel = " "
                        pickerOptions.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        pickerOptions.label1 = ""
                        pickerOptions.label2 = ""
                        pickerOptions.label3 = ""
                        pickerOptions.isCenterLabel = false
                        pickerOptions.cancelable = true
                        val pickerView = OptionsPickerView<Any>(pickerOptions)
                        pickerView.setPicker(values, null, null)
                        pickerView.setSelectOptions(0)
                        pickerView.show()
                    }
                    2 -> {
                        val boundsMap = JSON.parseObject(b.bounds)
                        // Same bounds parsing as the integer branch but as floats, so "30.5" gives
                        // 30.5.
                        val min = boundsMap["min"].toString().replace("\"", "").toFloat()
                        val max = boundsMap["max"].toString().replace("\"", "").toFloat()
                        val step = b.step!!.toFloat()
                        // multiple falls back to 0f when absent and goes to floatRange together
                        // with min, max and step.
                        val multiple = b.multiple?.toFloat() ?: 0f
                        val values = PropertyRanges.floatRange(min, max, step, multiple)

                        val listener = OnOptionsSelectListener { options1, _, _, _ ->
                            val data = JsonObject()
                            data.addProperty(b.identify, values[options1])
                            val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                            val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                            mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                        }
                        val pickerOptions = PickerOptions(1)
                        pickerOptions.context = this
                        pickerOptions.optionsSelectListener = listener
                        pickerOptions.textContentConfirm = resources.getString(R.string.sure)
                        pickerOptions.textColorConfirm = resources.getColor(R.color.btn_bg)
                        pickerOptions.textContentCancel = " "
                        pickerOptions.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        pickerOptions.label1 = ""
                        pickerOptions.label2 = ""
                        pickerOptions.label3 = ""
                        pickerOptions.isCenterLabel = false
                        pickerOptions.cancelable = true
                        val pickerView = OptionsPickerView<Any>(pickerOptions)
                        pickerView.setPicker(values, null, null)
                        pickerView.setSelectOptions(0)
                        pickerView.show()
                    }
                    5 -> {
                        // The row index is applied to the keys of bounds.items, while the picker
                        // lists that object's values. Two separate parses must therefore give keys
                        // and values in matching order. For example, items {"a":"Low","b":"High"}
                        // shows Low and High and sends "b" when High is picked.
                        val clickListener = object : OnOptionsSelectListener {
                            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                                val data = JsonObject()
                                val identifyValue = JSON.parseObject(b.bounds).getJSONObject("items").keys
                                data.addProperty(
                                        b.identify, identifyValue?.toMutableList()?.get(options1)
                                        .toString()
                                )
                                val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                                val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                                mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                            }
                        }
                        val pickerOptions = PickerOptions(1)
                        pickerOptions.context = this
                        pickerOptions.optionsSelectListener = clickListener
                        pickerOptions.textContentConfirm = resources.getString(R.string.sure)
                        pickerOptions.textColorConfirm = resources.getColor(R.color.btn_bg)
                        pickerOptions.textContentCancel = " "
                        pickerOptions.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        pickerOptions.label1 = ""
                        pickerOptions.label2 = ""
                        pickerOptions.label3 = ""
                        pickerOptions.isCenterLabel = false
                        pickerOptions.cancelable = true
                        val pickerView = OptionsPickerView<Any>(pickerOptions)
                        val value = JSON.parseObject(b.bounds).getJSONObject("items").values
                        pickerView.setPicker(value?.toMutableList(), null, null)
                        pickerView.setSelectOptions(0)
                        pickerView.show()
                    }
                }
            }
            3 -> {
                // Text dialog titled with the property name, with bounds.size passed as Length.
                // The entered string is sent unchanged as the property value.
                val stdcookInput = StdInputBottomDialog()
                val bundle = Bundle()
                bundle.putInt("Length", JSON.parseObject(b.bounds).getIntValue("size"))
                bundle.putString("Name", b.propertyName)
                stdcookInput.arguments = bundle
                stdcookInput.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(s: String) {
                        val data = JsonObject()
                        data.addProperty(b.identify, s)
                        val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                        val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                        mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                    }
                })
                stdcookInput.show(supportFragmentManager, "string")
            }
            4 -> {
                // pot_start_stop asks for confirmation and sends only from the yes button; any
                // other action property is sent at once. Both build their payload with
                // buildPropertyParams.
                when (b.identify) {
                    "pot_start_stop" -> {
                        val dialog = RemindTwoButtonDialog(
                                this,
                                resources.getString(R.string.std_cancel_cook_sure),
                                resources.getString(R.string.std_cancel_cook)
                        )
                        dialog.setSure(resources.getString(R.string.std_cancel_cook))
                        dialog.setCancel(resources.getString(R.string.std_back))
                        dialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                            override fun onYesButtonClick() {
                                val data = JsonObject()
                                buildPropertyParams(data, b, c)
                                val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                                val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                                mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                            }
                        })
                        dialog.show()
                    }
                    else -> {
                        val data = JsonObject()
                        buildPropertyParams(data, b, c)
                        val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                        val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                        mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                    }
                }

            }
            6 -> {
                // index is a local captured by the click listener, so each bound view keeps its
                // own toggle. Binding alone already sends true and shows trueValue. After that,
                // each click sends the opposite of the last value and shows falseValue for false
                // and trueValue for true.
                var index = false
                val data = JsonObject()
                data.addProperty(b.identify, !index)
                val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                index = !index
                // The label is bounds["trueValue"] passed through toString, so a missing key shows
                // the text null.
                c.text = JSON.parseObject(b.bounds)["trueValue"].toString()

                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!index) {
                            val data = JsonObject()
                            data.addProperty(b.identify, !index)
                            val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                            val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                            mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                            index = !index
                            val i = JSON.parseObject(b.bounds)
                            c.text = i["trueValue"].toString()
                        } else {
                            val data = JsonObject()
                            data.addProperty(b.identify, !index)
                            val dataBean = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), data)
                            val aidlSetDeviceMessage = StdSetBean(data = dataBean)
                            mPresenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, aidlSetDeviceMessage)
                            index = !index
                            val j = JSON.parseObject(b.bounds)
                            c.text = j["falseValue"].toString()
                        }
                    }
                })
            }
        }
    }

    /**
     * Adds b.identify to data as a nested object holding one default value per sub property. It
     * recurses for type 4 sub properties, so compound actions nest to any depth; c is only passed
     * down. For example, a type 1 sub property with min "30" and a type 3 sub property give
     * {identify: {first: 30, second: ""}}.
     */
    fun buildPropertyParams(data: JsonObject, b: StdProperty, c: TextView) {
        // sub properties are collected in a nested object under the property's identify
        val subData = JsonObject()
        data.add(b.identify, subData)
        // Null or empty subProperties still add the nested object, left empty.
        if (b.subProperties?.isNotEmpty() == true) {
            b.subProperties.indices.forEach { index ->
                when (b.subProperties[index].type) {
                    // Numeric sub properties take their bounds minimum, with quotes stripped as in
                    // bindProperty.
                    1 -> {
                        val ce = b.subProperties[index].identify
                        val min = JSON.parseObject(b.subProperties[index].bounds)["min"]
                        subData.addProperty(b.subProperties[index].identify, min.toString().replace("\"", "").toInt())
                    }
                    2 -> {
                        val min = JSON.parseObject(b.subProperties[index].bounds)["min"]
                        subData.addProperty(b.subProperties[index].identify, min.toString().replace("\"", "").toFloat())
                    }
                    3 -> {
                        subData.addProperty(b.subProperties[index].identify, "")
                    }
                    // preserve_heat is true unless the pot on the current pager page is in work
                    // mode 1; for example, page 1 with secondWorkMode 1 sends false. Pager pages
                    // other than 0 and 1 add nothing for it. start_stop is always false, and every
                    // other boolean is true.
                    6 -> {
                        when (b.subProperties[index].identify) {
                            "preserve_heat" -> {
                                val warTrie = JSON.parseObject(b.subProperties[index].bounds)["trueValue"].toString()
                                // Side effect: warmText takes this property's falseValue.
                                warmText = JSON.parseObject(b.subProperties[index].bounds)["falseValue"].toString()
                                when (findViewById<ViewPager>(R.id.mViewPager).currentItem) {
                                    0 -> subData.addProperty(b.subProperties[index].identify, firstWorkMode != 1)
                                    1 -> subData.addProperty(b.subProperties[index].identify, secondWorkMode != 1)
                                }
                            }
                            "start_stop" -> subData.addProperty(b.subProperties[index].identify, false)
                            else -> subData.addProperty(b.subProperties[index].identify, true)
                        }
                    }
                    4 -> {
                        buildPropertyParams(subData, b.subProperties[index], c)
                    }
                    // pot takes the key at the pager's current index, so items needs at least
                    // currentItem + 1 keys; page 1 sends the second key. Every other enum sends
                    // its first key.
                    5 -> {
                        when (b.subProperties[index].identify) {
                            "pot" -> {
                                val identifyValue = JSON.parseObject(b.subProperties[index].bounds).getJSONObject("items").keys
                                subData.addProperty(
                                        b.subProperties[index].identify,
                                        identifyValue?.toMutableList()?.get(findViewById<ViewPager>(R.id.mViewPager).currentItem).toString()
                                )
                            }
                            else -> {
                                val listKey = JSON.parseObject(b.subProperties[index].bounds).getJSONObject("items").keys
                                subData.addProperty(b.subProperties[index].identify, listKey?.toMutableList()?.get(0).toString())
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Attaches the presenter, reads menuId, then requests the pot list and the second-level
     * details; the details arrive through showSecondDetail. productId must parse as an Int for
     * initPotList.
     */
    override fun initView() {
        mPresenter.attachView(this)
        // A missing menuId extra becomes an empty string.
        menuId = intent.getStringExtra("menuId") ?: ""
        //初始页面类型
        mPresenter.initPotList(UserInfo.device.productId.toInt())
        //初始化详情信息
        mPresenter.initDetails(intent.getStringExtra("secondImageId") ?: "")

        // Subscribes to a topic built from productId and mac. %1s and %2s are %s with a minimum
        // width of one, so the two values fill in order.
        mPresenter.subscribe2(
                String.format("/laike/%1s/%2s/json/SER/APP", UserInfo.device.productId, UserInfo.device.mac),
                UserInfo.device.productId,
                UserInfo.device.mac
        )
    }

    /**
     * Wires the back button and joins EventBus so onMessageEvent can close the screen. It also
     * creates the PageNavigator whose previous and next move the pager one page through
     * arrowScroll.
     */
    override fun initData() {
        backIv.setOnClickListener {
            finish()
        }
        EventBus.getDefault().register(this)
        toolbar.setBackgroundColor(resources.getColor(R.color.std_white))
        resources.getString(R.string.std_keep_warm)

        warmText = resources.getString(R.string.std_cancel_warm)

        cb_favorite.setOnClickListener {
        }
        callback = object : PageNavigator {
            override fun previous() {
                findViewById<ViewPager>(R.id.mViewPager).arrowScroll(View.FOCUS_BACKWARD)
            }

            override fun next() {
                findViewById<ViewPager>(R.id.mViewPager).arrowScroll(View.FOCUS_FORWARD)
            }

        }
    }

    /**
     * Builds the pager once details arrive, according to the intent's type extra (default 0).
     * Types 0 and 3 show one StdCookFragment, and types 1 and 2 show one or two
     * StdCookDetailFragments. Every type ends by requesting the device's standard data.
     */
    override fun showSecondDetail(stdSecondDetailBean: StdSecondDetailBean) {
        detailBean = stdSecondDetailBean
        //设置名称
        mTitleTv.text = stdSecondDetailBean.nvgName
        //分页
        when (intent.getIntExtra("type", 0)) {

            //烹饪界面
            0 -> {
                // Cook page: queries state for menuId and loads that menu. showOtherMenu later
                // pushes the menu's times into cookFragments.
                mPresenter.queryState(
                        UserInfo.device.deviceId, menuId
                )
                mPresenter.loadMenu(menuId)
                // The fragment receives menuId directly and the image id and launch type as
                // arguments; showOtherMenu reads that type back to choose its timer.
                val fra = StdCookFragment().apply {
                    menuId = this@StdCookActivity.menuId
                    arguments = Bundle().apply {
                        putString(
                                "secondImageId",
                                intent.getStringExtra("secondImageId")
                        )
                        putInt(
                                "type", intent.getIntExtra("type", 0)
                        )
                    }
                }
                cookFragments.add(fra)
                // A page limit equal to the list size keeps every fragment alive off screen.
                findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = cookFragments.size
                findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return cookFragments[position]
                    }

                    override fun getCount(): Int {
                        return cookFragments.size
                    }
                }
            }

            //详情界面
            1, 2 -> {
                // A device with one pot gets a single page whose potNum is 2; otherwise two pages
                // get potNum 0 and 1. Every page starts with time 0.
                if (stdSecondDetailBean.potNumber == 1) {
                    val fra1 = StdCookDetailFragment()
                    fra1.arguments = Bundle().apply {
                        putInt("potNum", 2)
                        putLong("time", 0L)
                        putString("secondImageId", intent.getStringExtra("secondImageId"))
                    }
                    detailFragments.add(fra1)
                } else {
                    val fra1 = StdCookDetailFragment()
                    val bundle1 = Bundle().apply {
                        putInt("potNum", 0)
                        putLong("time", 0L)
                        putString("secondImageId", intent.getStringExtra("secondImageId"))
                    }
                    fra1.arguments = bundle1
                    val fra2 = StdCookDetailFragment()
                    val bundle2 = Bundle().apply {
                        putInt("potNum", 1)
                        putLong("time", 0L)
                        putString("secondImageId", intent.getStringExtra("secondImageId"))
                    }
                    fra2.arguments = bundle2
                    detailFragments.add(fra1)
                    detailFragments.add(fra2)
                }

                findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = detailFragments.size
                findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return detailFragments[position]
                    }

                    override fun getCount(): Int {
                        return detailFragments.size
                    }
                }
                // 2 is the value of View.FOCUS_FORWARD, so type 2 opens on the second page.
                if (intent.getIntExtra("type", 0) == 2) {
                    findViewById<ViewPager>(R.id.mViewPager).arrowScroll(2)
                }

                // onPageScrolled fires repeatedly while the pager moves, passing the leftmost
                // visible page. currentPage and the header therefore follow a drag as it happens,
                // not only after it settles.
                findViewById<ViewPager>(R.id.mViewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        currentPage = position
                        when (position) {
                            0 -> {
                                refreshPage(0)
                            }
                            1 -> {
                                refreshPage(1)
                            }
                        }
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }

            // 当前烹饪界面
            3 -> {
                // Current cook page: same as type 0, except the menu loads before the state query
                // and the fragment's type argument is 3, which showOtherMenu turns into a fixed
                // two-hour timer.
                mPresenter.loadMenu(menuId)
                mPresenter.queryState(
                        UserInfo.device.deviceId, menuId
                )
                val fra = StdCookFragment().apply {
                    menuId = this@StdCookActivity.menuId
                    arguments = Bundle().apply {
                        putString(
                                "secondImageId",
                                intent.getStringExtra("secondImageId")
                        )
                        putInt(
                                "type", intent.getIntExtra("type", 0)
                        )
                    }
                }
                cookFragments.add(fra)
                findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = cookFragments.size
                findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return cookFragments[position]
                    }

                    override fun getCount(): Int {
                        return cookFragments.size
                    }
                }
            }
        }

        // Runs for every type, after the pages are set up.
        mPresenter.getDeviceStd(UserInfo.device.productId, UserInfo.device.mac)
    }

    /**
     * Shows the menu image and name in the header. For cook types 0 and 3, it also copies timing,
     * order and steps into each cook fragment and resets its countdown.
     */
    override fun showOtherMenu(stdOtherMenu: StdOtherMenu) {
        Glide.with(this)
                .load(stdOtherMenu.detailImageName.toImageUrl())
                .transition(DrawableTransitionOptions().also { it.crossFade() })
                .into(iv_cook)
        mTitleTv.text = stdOtherMenu.name

        when (intent.getIntExtra("type", 0)) {
            0, 3 -> {
                cookFragments.forEach {
                    it.timeSet = stdOtherMenu.timeSet
                    it.order = stdOtherMenu.order
                    it.recipeInnerEntityList = stdOtherMenu.inner
                    when (it.arguments?.getInt("type", 0)) {
                        0 -> {
                            // Type 0 uses the menu duration in seconds: 1 hour 30 minutes gives
                            // 3600 + 1800 = 5400 s, shown as 5400000 ms. requireView throws if the
                            // fragment's view does not exist yet.
                            it.totalTime = stdOtherMenu.hour.times(3600).plus(stdOtherMenu.minute.times(60))
                            it.remainTime = stdOtherMenu.hour.times(3600).plus(stdOtherMenu.minute.times(60))
                            it.requireView().findViewById<CountdownView>(R.id.countDownload).updateShow(it.totalTime.times(1000L))
                        }
                        3 -> {
                            // Type 3 always starts from two hours, 7200 s.
                            it.totalTime = 2 * 3600
                            it.remainTime = 2 * 3600
                            it.requireView().findViewById<CountdownView>(R.id.countDownload).updateShow(it.totalTime.times(1000L))
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches the recipe image and name for page 0 or 1. A null menu clears them to empty strings,
     * and any other index is ignored. The current page is then redrawn.
     */
    override fun showOtherMenuAt(stdOtherMenu: StdOtherMenu?, index: Int) {
        when (index) {
            0 -> {
                firstImage = stdOtherMenu?.imageName ?: ""
                firstName = stdOtherMenu?.name ?: ""
            }
            1 -> {
                secondImage = stdOtherMenu?.imageName ?: ""
                secondName = stdOtherMenu?.name ?: ""
            }
        }

        when (currentPage) {
            0 -> {
                refreshPage(0)
            }
            1 -> {
                refreshPage(1)
            }
        }
    }

    /**
     * Stores the favourite state for page 0 or 1, then redraws whichever page is current.
     */
    override fun setStdFlagAt(on: Boolean, index: Int) {
        when (index) {
            0 -> {
                firstPageChecked = on
            }
            1 -> {
                secondPageChecked = on
            }
        }
        refreshPage(currentPage)
    }

    /**
     * Same effect as setStdFlagAt.
     */
    override fun setStdToggle(on: Boolean, index: Int) {
        when (index) {
            0 -> {
                firstPageChecked = on
            }
            1 -> {
                secondPageChecked = on
            }
        }

        refreshPage(currentPage)
    }

    /**
     * Stores the inverse of on as the page's favourite state; on = true leaves the page unchecked.
     */
    override fun setStdValueAt(on: Boolean, index: Int) {
        when (index) {
            0 -> {
                firstPageChecked = !on
            }
            1 -> {
                secondPageChecked = !on
            }
        }

        refreshPage(currentPage)
    }

    /**
     * Redraws the shared header for page 0 or 1: image and title, favourite box, the detail
     * fragment's work mode, and the custom buttons. A button list of one shows only the first
     * button and a list of two shows both. Other sizes or work modes leave the buttons as they
     * were, and any other index does nothing.
     */
    fun refreshPage(index: Int) {
        when (index) {
            //第一个界面被选中
            0 -> {
                //美食为预设，显示设备图片
                if (firstCookbookId == 0) {
                    Glide.with(this)
                            .load(detailBean!!.productImage?.toImageUrl())
                            .transition(DrawableTransitionOptions().also { it.crossFade() })
                            .into(iv_cook)
                    mTitleTv.text = UserInfo.device.name
                    cb_favorite.visibility = View.GONE
                } else {
                    Glide.with(this)
                            .load(firstImage.toImageUrl())
                            .transition(DrawableTransitionOptions().also { it.crossFade() })
                            .into(iv_cook)
                    mTitleTv.text = firstName
                    cb_favorite.visibility = View.VISIBLE

                }
                cb_favorite.isSelected = firstPageChecked
                // Needs detailFragments[0], which exists only for types 1 and 2.
                detailFragments[0].updateWorkMode(firstWorkMode)
                when (firstWorkMode) {
                    0, 1 -> {
                        detailBean?.let {
                            // oneCustomer must be non-null, since size!! throws otherwise.
                            // Visibility changes are posted to the view's message queue, while
                            // labels and clicks are bound at once.
                            when (it.oneCustomer?.size!!) {
                                1 -> {
                                    cl_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.GONE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.oneCustomer?.get(0)!!, tv_btn1)
                                }
                                2 -> {
                                    iv_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.VISIBLE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.oneCustomer?.get(0)!!, tv_btn1)
                                    bindCustomerButton(cl_btn2, detailBean?.oneCustomer?.get(1)!!, tv_btn2)
                                }
                            }
                        }
                    }
                    2, 3 -> {
                        detailBean?.let {
                            when (it.twoCustomer?.size!!) {
                                1 -> {
                                    cl_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.GONE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.twoCustomer?.get(0)!!, tv_btn1)
                                }
                                2 -> {
                                    iv_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.VISIBLE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.twoCustomer?.get(0)!!, tv_btn1)
                                    bindCustomerButton(cl_btn2, detailBean?.twoCustomer?.get(1)!!, tv_btn2)
                                }
                            }
                        }
                    }
                }
            }

            //第二个界面被选中
            1 -> {
                if (secondCookbookId == 0) {
                    Glide.with(this)
                            .load(detailBean!!.productImage?.toImageUrl())
                            .transition(DrawableTransitionOptions().also { it.crossFade() })
                            .into(iv_cook)
                    mTitleTv.text = UserInfo.device.name
                    cb_favorite.visibility = View.GONE
                } else {
                    Glide.with(this)
                            .load(secondImage.toImageUrl())
                            .transition(DrawableTransitionOptions().also { it.crossFade() })
                            .into(iv_cook)
                    mTitleTv.text = secondName
                    cb_favorite.visibility = View.VISIBLE
                }
                cb_favorite.isSelected = secondPageChecked
                // Needs a second detail fragment, which exists only when potNumber is not 1.
                detailFragments[1].updateWorkMode(secondWorkMode)
                when (secondWorkMode) {
                    0, 1 -> {
                        if (detailBean != null) {
                            // Work mode 0 also loads the product image, replacing a recipe image
                            // loaded just above.
                            if (secondWorkMode == 0) {
                                Glide.with(this)
                                        .load(detailBean!!.productImage?.toImageUrl())
                                        .transition(DrawableTransitionOptions().also { it.crossFade() })
                                        .into(iv_cook)
                            }
                            when (detailBean!!.oneCustomer?.size!!) {
                                1 -> {
                                    cl_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.GONE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.oneCustomer?.get(0)!!, tv_btn1)
                                }
                                2 -> {
                                    iv_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.VISIBLE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.oneCustomer?.get(0)!!, tv_btn1)
                                    bindCustomerButton(cl_btn2, detailBean?.oneCustomer?.get(1)!!, tv_btn2)
                                }
                            }
                        }
                    }
                    2, 3 -> {
                        detailBean?.let {
                            when (it.twoCustomer?.size!!) {
                                1 -> {
                                    cl_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.GONE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.twoCustomer?.get(0)!!, tv_btn1)
                                }
                                2 -> {
                                    iv_btn1.post {
                                        cl_btn1.visibility = View.VISIBLE
                                        cl_btn2.visibility = View.VISIBLE
                                    }
                                    bindCustomerButton(cl_btn1, detailBean?.twoCustomer?.get(0)!!, tv_btn1)
                                    bindCustomerButton(cl_btn2, detailBean?.twoCustomer?.get(1)!!, tv_btn2)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Replaces the pot keys from a list of one or two entries. A single entry replaces only the
     * first key, and an empty or longer list changes nothing.
     */
    override fun showStringList(mutableList: List<String>) {
        when (mutableList.size) {
            1 -> firstStatusKey = mutableList[0]
            2 -> {
                firstStatusKey = mutableList[0]
                secondStatusKey = mutableList[1]
            }
        }
    }

    /**
     * Pairs with attachView in initView and with the EventBus registration in initData.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * For types 1 and 2 only, reads pot, work_mode and cookbook_id from a query reply, each
     * wrapped in its own value object under params.value.current_status.value. The pot key selects
     * page 0 or 1, and a key matching neither is ignored. A non-zero cookbook id requests that
     * menu and its state with the page index; zero clears the page's favourite state and redraws.
     */
    override fun showQueryAck(stdQueryAckBean: StdQueryAckBean) {
        val type = intent.getIntExtra("type", 0)
        when (type) {
            1, 2 -> {
                val currentStatus = stdQueryAckBean.data.params.value.getAsJsonObject("current_status").getAsJsonObject("value")
                // StdEnumBean's key is compared with the stored pot keys to pick the page.
                val employeeId = Gson().fromJson(currentStatus.getAsJsonObject("pot").getAsJsonObject("value"), StdEnumBean::class.java).key
                when (employeeId) {
                    firstStatusKey -> {
                        // The work_mode key must be a decimal string: "2" gives 2, and anything
                        // else throws NumberFormatException.
                        firstWorkMode = Integer.parseInt(Gson().fromJson(currentStatus.getAsJsonObject("work_mode").getAsJsonObject("value"), StdEnumBean::class.java).key)
                        firstCookbookId = currentStatus.getAsJsonObject("cookbook_id").get("value").asInt
                        if (firstCookbookId != 0) {
                            mPresenter.loadMenuWithIndex(currentStatus.getAsJsonObject("cookbook_id").get("value").toString(), 0)
                            mPresenter.queryStateValue(UserInfo.device.deviceId, firstCookbookId.toString(), 0)
                        } else {
                            firstPageChecked = false
                            refreshPage(currentPage)
                        }
                    }
                    secondStatusKey -> {
                        secondWorkMode = Integer.parseInt(Gson().fromJson(currentStatus.getAsJsonObject("work_mode").getAsJsonObject("value"), StdEnumBean::class.java).key)
                        secondCookbookId = currentStatus.getAsJsonObject("cookbook_id").get("value").asInt
                        if (secondCookbookId != 0) {
                            mPresenter.loadMenuWithIndex(currentStatus.getAsJsonObject("cookbook_id").get("value").toString(), 1)
                            mPresenter.queryStateValue(UserInfo.device.deviceId, secondCookbookId.toString(), 1)
                        } else {
                            secondPageChecked = false
                            refreshPage(currentPage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same handling as showQueryAck for pushed reports, whose current_status fields are read
     * directly without value wrappers.
     */
    override fun showReport(stdReportBean: StdReportBean) {
        val type = intent.getIntExtra("type", 0)
        when (type) {
            1, 2 -> {
                val currentStatus = stdReportBean.data.params.getAsJsonObject("current_status")
                val employeeId = Gson().fromJson(currentStatus.getAsJsonObject("pot"), StdEnumBean::class.java).key
                when (employeeId) {
                    firstStatusKey -> {
                        firstWorkMode = Integer.parseInt(Gson().fromJson(currentStatus.getAsJsonObject("work_mode"), StdEnumBean::class.java).key)
                        firstCookbookId = currentStatus.get("cookbook_id").asInt
                        if (firstCookbookId != 0) {
                            mPresenter.loadMenuWithIndex(currentStatus.get("cookbook_id").toString(), 0)
                            mPresenter.queryStateValue(UserInfo.device.deviceId, firstCookbookId.toString(), 0)
                        } else {
                            firstPageChecked = false
                            refreshPage(currentPage)
                        }
                    }
                    secondStatusKey -> {
                        secondWorkMode = Integer.parseInt(Gson().fromJson(currentStatus.getAsJsonObject("work_mode"), StdEnumBean::class.java).key)
                        secondCookbookId = currentStatus.get("cookbook_id").asInt
                        if (secondCookbookId != 0) {
                            mPresenter.loadMenuWithIndex(currentStatus.get("cookbook_id").toString(), 1)
                            mPresenter.queryStateValue(UserInfo.device.deviceId, secondCookbookId.toString(), 1)
                        } else {
                            secondPageChecked = false
                            refreshPage(currentPage)
                        }
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_std_cook

    /**
     * Negative codes show the generic network error, while zero and positive codes go to
     * ErrorToastHelper. For example, -1 shows net_error and 5 asks the helper for code 5.
     */
    override fun showError(msg: String, errorCode: Int) {
        when (errorCode < 0) {
            true -> {
                showToast(R.string.net_error)
            }

            false -> ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    /**
     * Shows the base loading dialog, which hideLoading dismisses.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {

    }

    /**
     * Mirrors the flag into isFavorite and the favourite box.
     */
    override fun setStdConnected(isConnect: Boolean) {
        isFavorite = isConnect
        cb_favorite.isSelected = isConnect
    }

    override fun setStdEnabled(isEnable: Boolean) {
        cb_favorite.isSelected = isEnable
        isFavorite = isEnable
    }

    /**
     * Inverted: isNetOk true clears both isFavorite and the box.
     */
    override fun setStdLoading(isNetOk: Boolean) {
        isFavorite = !isNetOk
        cb_favorite.isSelected = !isNetOk
    }

    /**
     *烹饪按钮的响应事件
     */
    fun bindCustomerButton(view: View, stdCustomer: StdCustomer, tv: TextView) {
        // Labels the button with the customer name and binds a click by stdCustomer.type. Type 1
        // asks the presenter for the property behind propertyId, passing the tapped view and
        // label; 2 routes by pageType; 3 opens linkUrl; 4 opens the menu list. Unknown types do
        // nothing.
        tv.text = stdCustomer.name

        view.setOnClickListener {
            when (stdCustomer.type) {
                //一键功能
                1 -> {
                    mPresenter.getSetPropertyDetail(stdCustomer.propertyId, it, tv)
                }

                //烹饪跳转
                2 -> {
                    // pageType 10, 11 and 15 reopen this activity with type 0, 1 and 3, passing
                    // secondImageId and pageType. 12 reloads the current menu, 13 and 14 open
                    // other lists, and other page types do nothing.
                    when (stdCustomer.pageType) {
                        //第一个页面
                        10 -> this.openActivityWithParams(
                                StdCookActivity::class.java, hashMapOf(
                                "secondImageId" to stdCustomer.secondImageId,
                                "pageType" to stdCustomer.pageType,
                                "type" to 0
                        )
                        )

                        //第二个页面
                        11 -> this.openActivityWithParams(
                                StdCookActivity::class.java, hashMapOf(
                                "secondImageId" to stdCustomer.secondImageId,
                                "pageType" to stdCustomer.pageType,
                                "type" to 1
                        )
                        )

                        12 -> {
                            mPresenter.loadMenu(menuId)
                        }
                        //收藏列表
                        13 -> {
                            this.openActivity(StdMyCollectionActivity::class.java)
                        }
                        14 -> {
                            //跳转列表菜单
                            this.openActivity(StdMenuListActivity::class.java)
                        }

                        // 当前烹饪界面
                        15 -> this.openActivityWithParams(
                                StdCookActivity::class.java, hashMapOf(
                                "secondImageId" to stdCustomer.secondImageId,
                                "pageType" to stdCustomer.pageType,
                                "type" to 3
                        )
                        )

                        else -> {
                        }
                    }
                }

                // 浏览器跳转
                3 -> {
                    // Opens linkUrl with ACTION_VIEW. Any exception, such as no activity able to
                    // show the URL, is dropped without notice.
                    try {
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(stdCustomer.linkUrl)))
                    } catch (e: Exception) {
                    }
                }

                // 预设模式跳转
                4 -> {
                    this.openActivity(StdMenuListActivity::class.java)
                }
            }

        }
    }

    /**
     * Any StdDeviceWorkEvent posted while this activity is registered closes it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StdDeviceWorkEvent) {
        finish()
    }

}
