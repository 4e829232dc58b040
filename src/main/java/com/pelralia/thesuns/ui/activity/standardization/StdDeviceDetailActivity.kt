/*
 * Shows one device's detail screen and keeps it in step with that device. Presenter callbacks fill
 * the layout (showDeviceDetail), refresh the left and right status panels (showQueryAck,
 * showReport), and turn a tapped property row into a picker, input dialog or direct set command
 * (bindPropertyAt). Every set command carries a message id from 1 to 99 and is sent for the
 * current product id. A tap on the status text publishes a query and raises waitingResponse; the
 * reply callbacks act only while that flag is raised and the MAC matches. Two Timers tick each
 * side's remaining minutes once a minute and are torn down in onDestroy.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.ContentBehavior as ContentBehavior2
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.StdInputBottomDialog
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mqtt.model.standardization.StdEnumBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import app.view.standard.StdCookView
import com.pelralia.thesuns.mvp.model.bean.ListTypeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncArea
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdWorkingState
import app.device.standard.DeviceDetailPresenter
import com.pelralia.thesuns.ui.activity.BaseCustomActivity
import com.pelralia.thesuns.ui.activity.CookingActivity
import com.pelralia.thesuns.ui.activity.KneadActivity
import com.pelralia.thesuns.ui.activity.ShortcutControlActivity
import com.pelralia.thesuns.ui.activity.WashControlActivity
import com.pelralia.thesuns.ui.adapter.standradization.StdOperationAdapter
import com.pelralia.thesuns.ui.fragment.standradization.StdMenuFragment
import app.device.util.PackageUtils
import app.device.util.PropertyRanges
import com.pelralia.thesuns.utils.StatusBarHelper
import app.device.util.ToastUtilsHelper

import app.view.util.ViewUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_std_device_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the presenter's StdCookView and as the click listener for the status text, the more
 * button and both side images; the back button is wired to it too. One instance tracks a single
 * device, whose MAC and type are copied from UserInfo.device in initView.
 */
class StdDeviceDetailActivity : BaseActivity(), View.OnClickListener, StdCookView {
    /**
     * These four strings are tags that tell apart bindings of the same type in the kodein block;
     * the delegated array properties below ask for them by the same strings.
     */
    val typeNameKey = "type_name"
    val typeDetailKey = "type_detail"
    val typePicKey = "type_pic"
    val typeKey = "type"
    /**
     * Kodein.lazy defers building the bindings until first use, so the resources lookups inside
     * the providers run once the activity has a context. Each `by instance()` property below
     * resolves on first access and keeps that object, so the screen works with one presenter and
     * one adapter even though the bindings are providers.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceDetailPresenter>() with provider { DeviceDetailPresenter(this@StdDeviceDetailActivity) }
        bind<Array<String>>(typeNameKey) with provider { resources!!.getStringArray(R.array.cook_type) }
        bind<Array<String>>(typeDetailKey) with provider { resources!!.getStringArray(R.array.cook_type_detail) }
        bind<IntArray>(typePicKey) with provider { resources!!.getIntArray(R.array.cook_type_pic) }
        bind<IntArray>(typeKey) with provider { resources!!.getIntArray(R.array.cook_type_value) }
        bind<StdOperationAdapter>() with provider { StdOperationAdapter(this@StdDeviceDetailActivity, ArrayList()) }
    }
    val mPresenter: DeviceDetailPresenter by instance()
    /**
     * Four parallel resource arrays that initView walks by the same index, taking the index from
     * mTypeArray, so the name, detail and picture arrays must be at least as long as that one.
     */
    private val mTypeNameArray: Array<String> by instance(typeNameKey)
    private val mTypeDetailArray: Array<String> by instance(typeDetailKey)
    private val mTypePicArray: IntArray by instance(typePicKey)
    private val mTypeArray: IntArray by instance(typeKey)
    /**
     * Pixel heights worked out in showDeviceDetail and used to place the sliding content panel and
     * to tell its behavior how far it may grow.
     */
    private var screenHeight = 0
    private var contentHeight = 0
    private var toolbarHeight = 0
    /**
     * Last cook state handed in through setItemValue; onClick picks which query to publish from
     * it, and showShortcut, showTimeTemp and showKnead open a screen only for their own state.
     */
    private var cookState = 0
    /**
     * MAC of the device this screen shows; every callback that carries a MAC returns early unless
     * it equals this value.
     */
    var deviceMac = ""
    private var deviceType = ""
    /**
     * Raised by onClick when it publishes a status query and lowered by the first matching reply
     * handler, so a reply that arrives with no query pending opens nothing.
     */
    private var waitingResponse = false
    /**
     * Starts true and is set false in initView; from then on each onResume asks the presenter for
     * fresh status.
     */
    private var isFirstResume = true
    /**
     * Its data list becomes funcAreaBList in showDeviceDetail; the item click handler and
     * bindPropertyAt change rows in place and then refresh the whole list.
     */
    private val mOperationAdapter: StdOperationAdapter by instance()
    private var menuFragments = mutableListOf<StdMenuFragment>()
    private var pageDots = mutableListOf<View>()
    private var funcAreaBList: List<StdFuncArea> = mutableListOf()
    /**
     * Filled by showStdText and forwarded to StdCookActivity when a side image is tapped.
     */
    private var secondImageId = ""
    /**
     * Work mode last read for each side from showQueryAck or showReport; it selects the side's
     * image and whether a countdown, a keep-warm text, a reservation text or standby is shown.
     */
    private var leftWorkMode = 0
    private var rightWorkMode = 0
    /**
     * Pot keys compared with the pot key of each status message to decide whether it updates the
     * left or the right panel; a message matching neither changes nothing. showStringList may
     * replace both defaults.
     */
    private var potKey = "0"
    private var rightPotKey = "1"
    /**
     * Minutes left on each side's countdown; status messages set them on the main thread and the
     * timer tasks count them down on the Timer's thread.
     */
    var leftRemainTime = 0
    var rightRemainTime = 0
    /**
     * One Timer per side holding at most one live task: a new countdown cancels the side's old
     * task before scheduling its own, and onDestroy cancels and drops both timers.
     */
    private var leftTimerTask: TimerTask? = null
    private var leftTimer: Timer? = Timer()
    private var rightTimerTask: TimerTask? = null
    private var rightTimer: Timer? = Timer()
    /**
     * Mode-to-image table taken from the device detail and searched by findWorkStateImage.
     */
    private var workingStates: List<StdWorkingState> = mutableListOf()

    /**
     * Returns the image of the first working state whose state equals workMode, scanning in list
     * order; with no match, or before showDeviceDetail has filled the table, the result is an
     * empty string.
     */
    private fun findWorkStateImage(workMode: Int): String {
        for (i in 0 until workingStates.size) {
            if (workingStates[i].state == workMode) {
                return workingStates[i].image
            }
        }
        return ""
    }

    /**
     * Opens BaseCustomActivity with the start data under "content" only while a query is pending
     * for this device, then lowers the flag; it does not look at cookState.
     */
    override fun showDeviceStart(mac: String, deviceData: DeviceStartResultBean) {
        if (waitingResponse && deviceMac == mac) {
            ViewUtils.startActivityWithExtra(
                this,
                BaseCustomActivity::class.java,
                "content",
                deviceData
            )
            waitingResponse = false
        }
    }

    /**
     * Any matching reply lowers the flag, but only a cook state of 4 opens
     * ShortcutControlActivity, which also gets the cookbook step's menu id as a separate extra.
     */
    override fun showShortcut(mac: String, data: ShortcutDataBean) {
        if (waitingResponse && deviceMac == mac) {
            waitingResponse = false
            when (cookState) {
                4 -> {
                    val intent =
                        Intent(this@StdDeviceDetailActivity, ShortcutControlActivity::class.java)
                    intent.putExtra("content", data)
                    intent.putExtra("menuId", data.params.cookbookStep.menuId)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Starts CookingActivity straight away with the raw string and the step; unlike the reply
     * handlers it checks neither the pending flag nor a MAC.
     */
    override fun showCook(data: String, step: CookBean) {
        val intent = Intent(this, CookingActivity::class.java)
        intent.putExtra("content", data)
        intent.putExtra("data", step)
        startActivity(intent)
    }

    /**
     * Keeps the string for the side-image taps in onClick.
     */
    override fun showStdText(string: String) {
        secondImageId = string
    }

    /**
     * A one-element list replaces only the left pot key and a two-element list replaces both; an
     * empty or longer list leaves the keys as they were ("0" and "1" at start).
     */
    override fun showStringList(mutableList: List<String>) {
        if (mutableList.size == 1) {
            potKey = mutableList[0]
        } else if (mutableList.size == 2) {
            potKey = mutableList[0]
            rightPotKey = mutableList[1]
        }
    }

    /**
     * Handles a property row the user chose, by the property's type: 1, 2 and 5 open a one-column
     * picker, 3 opens a text input dialog, 4 writes the property at once, and 6 makes the row an
     * on/off toggle. Each path ends, on the spot or after the user confirms, in sendSetCommand
     * with a JSON object whose single key is the property's identify.
     */
    override fun bindPropertyAt(stdPropertyBean: StdProperty, v: View, position: Int) {
        when (stdPropertyBean.type) {
            1, 2, 5 -> {
                if (stdPropertyBean.type == 1) {
                    // Bounds arrive as JSON text holding min and max; the value is stringified and
                    // stripped of quotes before parsing, so a bound such as "30" (quoted) or 30
                    // (bare) both give 30. The step must be present, as it is forced non-null.
                    val intRange = JSON.parseObject(stdPropertyBean.bounds)
                    val min = Integer.parseInt(intRange["min"].toString().replace("\"", ""))
                    val max = Integer.parseInt(intRange["max"].toString().replace("\"", ""))
                    val step = stdPropertyBean.step!!.toInt()
                    val timeLists = PropertyRanges.intRange(min, max, step)
                    // options1 is the row the user confirmed, so the value sent is the list entry
                    // shown at that row.
                    val listener = OnOptionsSelectListener { options1, _, _, _ ->
                        val params = JsonObject()
                        params.addProperty(stdPropertyBean.identify, timeLists[options1])
                        val publish = StdSetBean(
                            data = StdSetBean.DataBean(
                                ((Math.random() * 99) + 1).toInt(),
                                params
                            )
                        )
                        mPresenter.sendSetCommand(UserInfo.device.productId, deviceMac, publish)
                    }
                    // The cancel text is a single space, so the cancel button shows no word; the
                    // picker attaches to the activity's content view and, with cancelable true,
                    // can be closed without a choice.
                    val builder = PickerOptions(1)
                    builder.context = this
                    builder.optionsSelectListener = listener
                    builder.textContentConfirm = resources.getString(R.string.sure)
                    builder.textColorConfirm = resources.getColor(R.color.btn_bg)
                    builder.textContentCancel = " "
                    builder.decorView = window.decorView.findViewById(android.R.id.content)
                    builder.label1 = ""
                    builder.label2 = ""
                    builder.label3 = ""
                    builder.isCenterLabel = false
                    builder.cancelable = true
                    val pvOptions = OptionsPickerView<Any>(builder)
                    pvOptions.setPicker(timeLists as MutableList<Any>?, null, null)
                    // The picker always opens on its first entry, not on the property's current
                    // value.
                    pvOptions.setSelectOptions(0)
                    pvOptions.show()
                } else if (stdPropertyBean.type == 2) {
                    val floatRange = JSON.parseObject(stdPropertyBean.bounds)
                    // Float bounds are parsed as floats, so a bound such as "1.5" is read as it is.
                    val min = floatRange["min"].toString().replace("\"", "").toFloat()
                    val max = floatRange["max"].toString().replace("\"", "").toFloat()
                    val step = stdPropertyBean.step!!.toFloat()
                    // A property with no multiple passes 0f to floatRange.
                    val tempLists = PropertyRanges.floatRange(min, max, step, stdPropertyBean.multiple?:0f)
                    val listener = OnOptionsSelectListener { options1, _, _, _ ->
                        val params = JsonObject()
                        params.addProperty(stdPropertyBean.identify, tempLists[options1])
                        val publish = StdSetBean(
                            data = StdSetBean.DataBean(
                                ((Math.random() * 99) + 1).toInt(),
                                params
                            )
                        )
                        mPresenter.sendSetCommand(UserInfo.device.productId, deviceMac, publish)
                    }
                    val builder = PickerOptions(1)
                    builder.context = this
                    builder.optionsSelectListener = listener
                    builder.textContentConfirm = resources.getString(R.string.sure)
                    builder.textColorConfirm = resources.getColor(R.color.btn_bg)
                    builder.textContentCancel = " "
                    builder.decorView = window.decorView.findViewById(android.R.id.content)
                    builder.label1 = ""
                    builder.label2 = ""
                    builder.label3 = ""
                    builder.isCenterLabel = false
                    builder.cancelable = true
                    val pvOptions = OptionsPickerView<Any>(builder)
                    pvOptions.setPicker(tempLists as MutableList<Any>?, null, null)
                    pvOptions.setSelectOptions(0)
                    pvOptions.show()
                } else if (stdPropertyBean.type == 5) {
                    // The confirmed row is an index into the map's values, as shown in the picker
                    // below; here it is turned back into a key by rebuilding the map from the same
                    // bounds and reading its keys. Both lists must therefore iterate in the same
                    // order for the sent key to match the shown value.
                    val listener = OnOptionsSelectListener { options1, _, _, _ ->
                        val params = JsonObject()
                        val identify = stdPropertyBean.identify
                        val timeRange = JSONObject.parseObject(stdPropertyBean.bounds)
                        val key = ViewUtils.toHashMap(timeRange).keys?.toList()?.get(options1)
                        params.addProperty(identify, key.toString())
                        val publish = StdSetBean(
                            data = StdSetBean.DataBean(
                                ((Math.random() * 99) + 1).toInt(),
                                params
                            )
                        )
                        mPresenter.sendSetCommand(UserInfo.device.productId, deviceMac, publish)
                    }
                    val builder = PickerOptions(1)
                    builder.context = this
                    builder.optionsSelectListener = listener
                    builder.textContentConfirm = resources.getString(R.string.sure)
                    builder.textColorConfirm = resources.getColor(R.color.btn_bg)
                    builder.textContentCancel = " "
                    builder.decorView = window.decorView.findViewById(android.R.id.content)
                    builder.label1 = ""
                    builder.label2 = ""
                    builder.label3 = ""
                    builder.isCenterLabel = false
                    builder.cancelable = true
                    val pvOptions = OptionsPickerView<Any>(builder)
                    // The picker shows the map's values while the listener above sends the key at
                    // the same index.
                    val timeRange = JSON.parseObject(stdPropertyBean.bounds)
                    val items = ViewUtils.toHashMap(timeRange).values
                    pvOptions.setPicker(items?.toList() as MutableList<Any>?, null, null)
                    pvOptions.setSelectOptions(0)
                    pvOptions.show()
                }
            }
            3 -> {
                // The dialog reads Length, taken from the size field of the bounds, and Name, the
                // property's name, from its arguments.
                val intent = StdInputBottomDialog()
                val bundle = Bundle()
                val bounds = JSON.parseObject(stdPropertyBean.bounds)
                val size = bounds.getIntValue("size")
                bundle.putInt("Length", size)
                bundle.putString("Name", stdPropertyBean.propertyName)
                intent.arguments = bundle
                // Whatever text the dialog hands back is sent as a string under the property's
                // identify, with a fresh message id.
                intent.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(value: String) {
                        val params1 = JsonObject()
                        params1.addProperty(stdPropertyBean.identify, value)
                        val publish1 = StdSetBean(
                            data = StdSetBean.DataBean(
                                ((Math.random() * 99) + 1).toInt(),
                                params1
                            )
                        )
                        mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            deviceMac,
                            publish1
                        )
                    }
                })
                intent.show(supportFragmentManager, "string")
            }
            4 -> {
                // Type 4 needs no choice from the user: PropertyRanges.writeProperty fills the
                // parameters from the property itself and the command goes out at once.
                val params = JsonObject()
                PropertyRanges.writeProperty(params, stdPropertyBean)
                val random = ((Math.random() * 99) + 1).toInt()
                val publish = StdSetBean(
                    data = StdSetBean.DataBean(
                        random,
                        params
                    )
                )
                mPresenter.sendSetCommand(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    publish
                )
            }
            6 -> {
                // Type 6 turns the row into a toggle: mark becomes 1, so the item click handler in
                // initView flips booleanState itself on later taps instead of asking the presenter
                // again. The first tap always sends true and shows trueValue as the row's name;
                // both labels stay on the row for the later flips.
                val boolRange = JSON.parseObject(stdPropertyBean.bounds)
                mOperationAdapter.data[position].mark = 1
                mOperationAdapter.data[position].trueValue = boolRange["trueValue"].toString()
                mOperationAdapter.data[position].falseValue = boolRange["falseValue"].toString()
                mOperationAdapter.data[position].booleanIdentify =
                    stdPropertyBean.identify
                mOperationAdapter.data[position].booleanState = true
                val params = JsonObject()
                params.addProperty(
                    mOperationAdapter.data[position].booleanIdentify,
                    mOperationAdapter.data[position].booleanState
                )
                val publish = StdSetBean(
                    data = StdSetBean.DataBean(
                        ((Math.random() * 99) + 1).toInt(),
                        params
                    )
                )
                mPresenter.sendSetCommand(UserInfo.device.productId, deviceMac, publish)
                mOperationAdapter.data[position].name = boolRange["trueValue"].toString()
                mOperationAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun showDeviceDetail(stdDeviceDetailBean: StdDeviceDetailBean) {
        // Both device images load through Glide with a cross-fade; the file names are turned into
        // URLs by ViewUtils.toImageUrl.
        Glide.with(this).load(ViewUtils.toImageUrl(stdDeviceDetailBean.outerImageFilename))
            .transition(DrawableTransitionOptions().crossFade()).into(iv_bg)
        Glide.with(this).load(ViewUtils.toImageUrl(stdDeviceDetailBean.innerImageFilename))
            .transition(DrawableTransitionOptions().crossFade()).into(iv_device)
        workingStates = stdDeviceDetailBean.workingState
        val funcAreaAList = stdDeviceDetailBean.funcAreaAList
        // One menu fragment per full group of eight function-area entries, numbered from 1, plus a
        // page marked -1 for any remainder. For 19 entries that gives pages 1 and 2 and then a -1
        // page holding the last 3; for 16 entries just pages 1 and 2; for none, no pages and no
        // dots.
        val funcAreaPageCount = (funcAreaAList.size) / 8
        for (i in 1..funcAreaPageCount) {
            menuFragments.add(StdMenuFragment().apply {
                arguments = Bundle().apply {
                    putInt("menuPage", i)
                    putInt("productId", UserInfo.device.productId.toInt())
                }
            })
        }
        if (funcAreaAList.size % 8 != 0) {
            menuFragments.add(StdMenuFragment().apply {
                arguments = Bundle().apply {
                    putInt("menuPage", -1)
                    putInt("productId", UserInfo.device.productId.toInt())
                }
            })
        }
        // One 6dp dot per page, gray at first, with a 16dp gap before every dot but the first.
        for (i in 0 until menuFragments.size) {
            val point = View(this)
            point.setBackgroundResource(R.drawable.std_oval_gray)
            val lp = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.std_6dp).toInt(),
                resources.getDimension(R.dimen.std_6dp).toInt()
            )
            if (i != 0) {
                lp.leftMargin = resources.getDimension(R.dimen.std_16dp).toInt()
            }
            point.layoutParams = lp
            pageDots.add(point)
            ll_point.addView(point)

        }
        // Keeping every page alive means no menu fragment is torn down while the user swipes.
        mViewPager.offscreenPageLimit = menuFragments.size
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return menuFragments.size
            }

            override fun getItem(i: Int): Fragment {
                return menuFragments[i]
            }
        }
        mViewPager.setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The dot at position turns brown and all others gray. ViewPager reports the page
                // at the left edge while scrolling, so the highlight can move before a swipe
                // settles.
                for (i in 0 until pageDots.size) {
                    if (i == position) {
                        pageDots[i].setBackgroundResource(R.drawable.std_oval_brown)
                    } else {
                        pageDots[i].setBackgroundResource(R.drawable.std_oval_gray)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
        // Function area B becomes the operation list shown in listRv.
        funcAreaBList = stdDeviceDetailBean.funcAreaBList
        mOperationAdapter.data = funcAreaBList
        mOperationAdapter.notifyDataSetChanged()
        val tbh =
            (toolbar.layoutParams as LinearLayout.LayoutParams).height
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
        val navigationHeight = PackageUtils.getNavigationBarHeight(this)
        // In immersive mode the status and navigation bars are added to the display height,
        // because the window then spans them too.
        screenHeight = if (StatusBarHelper.isImmersive()) {
            (resources.displayMetrics.heightPixels + statusBarHeight + navigationHeight)
        } else {
            resources.displayMetrics.heightPixels
        }
        toolbarHeight = statusBarHeight + tbh
        // Layout heights in px: two 65dp rows plus a 153dp block plus three 16dp gaps give
        // contentHeight of 331dp. height1 swaps the two rows for one per operation entry, so 2
        // entries give the same 331dp and 5 entries give 325 + 153 + 48 = 526dp.
        val lineHeight = ViewUtils.dpToPx(this, 65)
        ViewUtils.dpToPx(this, 85)
        contentHeight = listOf(lineHeight * 2, ViewUtils.dpToPx(this, 153)).sum() + ViewUtils.dpToPx(this, 16) * 3
        val height1 =   listOf(lineHeight * mOperationAdapter.data.size, ViewUtils.dpToPx(this, 153)).sum() + ViewUtils.dpToPx(this, 16) * 3
        // Both branches park the panel screenHeight - contentHeight from the top; they differ only
        // in the height passed to the behavior, which is whichever of contentHeight and height1 is
        // larger. The flag tells the behavior whether the full list is taller than the space below
        // the toolbar.
        if (contentHeight >= height1) {
            content_Rl.translationY =
                (screenHeight - contentHeight).toFloat()
            val behavior = ContentBehavior2.from(content_Rl)
            behavior.setY((screenHeight - contentHeight).toFloat())
            behavior.setHeightInfo(
                height1 > (screenHeight - toolbarHeight),
                contentHeight
            )
        } else {
            content_Rl.translationY =
                (screenHeight - contentHeight).toFloat()
            val behavior = ContentBehavior2.from(content_Rl)
            behavior.setY((screenHeight - contentHeight).toFloat())
            behavior.setHeightInfo(
                height1 > (screenHeight - toolbarHeight),
                height1
            )
        }
    }

    /**
     * Opens StdCookDetailActivity2 for the menu's parent with an empty detail_id; a missing parent
     * name becomes an empty string, while a missing menu id is passed as null.
     */
    override fun showMenu(stdMenuBean: StdMenuBean) {
        startActivity(Intent(this, StdCookDetailActivity2::class.java).apply {
            putExtra("detail_id", "")
            putExtra("id", stdMenuBean.parentMenu?.menuId)
            putExtra("name", stdMenuBean.parentMenu?.name ?: "")
        })
    }

    /**
     * A query acknowledgement wraps each field in an object with a value member, so
     * current_status, pot, work_mode, cookbook_id and rest_time_m are each read through "value";
     * showReport reads the same fields without that wrapping.
     */
    override fun showQueryAck(stdQueryAckBean: StdQueryAckBean) {
        val currentStatus = stdQueryAckBean.data.params.value.getAsJsonObject("current_status").getAsJsonObject("value")
        val key = Gson().fromJson(currentStatus.getAsJsonObject("pot").getAsJsonObject("value"), StdEnumBean::class.java).key
        // The pot key chooses the panel; a key matching neither side leaves both untouched.
        if (key == potKey) {
            // 左头
            leftWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode").getAsJsonObject("value"),StdEnumBean::class.java).key.toInt()
            // Every mode shows this side's label and image, and the image comes from
            // findWorkStateImage; a mode with no case below changes only those two views.
            tv_left_type.visibility = View.VISIBLE
            iv_left.visibility = View.VISIBLE
            iv_left.setImageBitmap(
                ViewUtils.loadBitmap(
                    findWorkStateImage(leftWorkMode)
                )
            )
            // Modes 1 (keep warm), 2 (countdown) and 3 (reservation) ask for the running menu's
            // name, and 0 clears the label and shows standby; every case except 2 zeroes the
            // minutes and stops the side's countdown.
            when (leftWorkMode) {
                1 -> {
                    val cookbookId = currentStatus.getAsJsonObject("cookbook_id")["value"]
                    // In mode 1 a cookbook id of 0 means there is no menu to look up, so the label
                    // is cleared instead.
                    if (cookbookId.asInt != 0) {
                        // The last argument picks the side: 0 here and 1 for the right side, the
                        // same indices showOtherMenuAt uses to choose which label gets the menu
                        // name.
                        mPresenter.requestStdMenu(
                            UserInfo.device.productId.toInt(),
                            currentStatus.getAsJsonObject("cookbook_id")["value"].asInt,
                            0
                        )
                    } else {
                        tv_left_type.text = ""
                    }
                    tv_left_time.visibility = View.VISIBLE
                    leftRemainTime = 0
                    tv_left_time.text = resources.getString(R.string.std_keep_warm_ing)
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                }
                2 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus.getAsJsonObject("cookbook_id")["value"].asInt,
                        0
                    )
                    tv_left_time.visibility = View.VISIBLE
                    // rest_time_m is shown at once and then counted down by LeftTimerTask, one per
                    // minute.
                    val temp = currentStatus.getAsJsonObject("rest_time_m")["value"]
                    leftRemainTime = temp.asInt
                    tv_left_time.text = resources.getString(
                        R.string.std_left_time,
                        leftRemainTime
                    )
                    // The old task is cancelled before the new one is scheduled, so repeated
                    // status messages never leave two countdowns running on one side.
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                    val task = LeftTimerTask()
                    leftTimerTask = task
                    // First tick one minute after scheduling, then every minute: with 3 minutes
                    // left the text reads 3, then 2, 1 and 0, and at the fourth tick the task
                    // cancels itself.
                    leftTimer!!.schedule(task, 1000 * 60, 1000 * 60)
                }
                3 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus.getAsJsonObject("cookbook_id")["value"].asInt,
                        0
                    )
                    tv_left_time.visibility = View.VISIBLE
                    leftRemainTime = 0
                    tv_left_time.text =
                        resources.getString(R.string.std_reservation_ing)
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                }
                0 -> {
                    tv_left_type.text = ""
                    tv_left_type.visibility = View.VISIBLE
                    iv_left.visibility = View.VISIBLE
                    tv_left_time.visibility = View.VISIBLE
                    leftRemainTime = 0
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                    tv_left_time.text = resources.getString(R.string.std_standby)
                }
            }
        } else if (key == rightPotKey) {
            // 右头
            rightWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode").getAsJsonObject("value"),StdEnumBean::class.java).key.toInt()
            tv_right_type.visibility = View.VISIBLE
            iv_right.visibility = View.VISIBLE
            iv_right.setImageBitmap(
                ViewUtils.loadBitmap(
                    findWorkStateImage(rightWorkMode)
                )
            )
            // Same mode handling as the left side, but for the right views and timer and with side
            // index 1.
            when (rightWorkMode) {
                1 -> {
                    val cookbookId = currentStatus.getAsJsonObject("cookbook_id")["value"]
                    if (cookbookId.asInt != 0) {
                        mPresenter.requestStdMenu(
                            UserInfo.device.productId.toInt(),
                            currentStatus.getAsJsonObject("cookbook_id")["value"].asInt,
                            1
                        )
                    } else {
                        tv_right_type.text = ""
                    }
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = 0
                    tv_right_time.text =
                        resources.getString(R.string.std_keep_warm_ing)
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                }
                2 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus.getAsJsonObject("cookbook_id")["value"].asInt,
                        1
                    )
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = currentStatus.getAsJsonObject("rest_time_m")["value"].asInt
                    tv_right_time.text = resources.getString(
                        R.string.std_left_time,
                        rightRemainTime
                    )
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                    val task = RightTimerTask()
                    rightTimerTask = task
                    rightTimer!!.schedule(task, 1000 * 60, 1000 * 60)
                }
                3 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus.getAsJsonObject("cookbook_id")["value"].asInt,
                        1
                    )
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = 0
                    tv_right_time.text =
                        resources.getString(R.string.std_reservation_ing)
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                }
                0 -> {
                    tv_right_type.text = ""
                    tv_right_type.visibility = View.VISIBLE
                    iv_right.visibility = View.VISIBLE
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = 0
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                    tv_right_time.text = resources.getString(R.string.std_standby)
                }
            }
        }
    }

    /**
     * Opens WashControlActivity with the reported cooking time only when the last cook state is 9;
     * any matching reply lowers the pending flag.
     */
    override fun showTimeTemp(mac: String, data: TimeTempBean) {
        if (waitingResponse && deviceMac == mac) {
            waitingResponse = false
            when (cookState) {
                9 -> {
                    ViewUtils.startActivityWithExtra(
                        this@StdDeviceDetailActivity,
                        WashControlActivity::class.java,
                        "time",
                        data.params.cookingTime
                    )
                }
            }
        }
    }

    /**
     * Status reports put current_status, pot, work_mode, cookbook_id and rest_time_m directly in
     * the params, without the value wrappers of a query acknowledgement; everything after the
     * field reads matches showQueryAck.
     */
    override fun showReport(stdReportBean: StdReportBean) {
        val currentStatus = stdReportBean.data.params.getAsJsonObject("current_status")
        val key = Gson().fromJson(currentStatus.getAsJsonObject("pot"), StdEnumBean::class.java).key
        if (key == potKey) {
            // 左头
            leftWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode"),StdEnumBean::class.java).key.toInt()
            tv_left_type.visibility = View.VISIBLE
            iv_left.visibility = View.VISIBLE
            iv_left.setImageBitmap(
                ViewUtils.loadBitmap(
                    findWorkStateImage(leftWorkMode)
                )
            )
            // Same cases as in showQueryAck; in mode 1 the task is cancelled before the minutes
            // are zeroed, which gives the same end state.
            when (leftWorkMode) {
                1 -> {
                    val cookbookId = currentStatus["cookbook_id"]
                    if (cookbookId.asInt != 0) {
                        mPresenter.requestStdMenu(
                            UserInfo.device.productId.toInt(),
                            currentStatus["cookbook_id"].asInt,
                            0
                        )
                    } else {
                        tv_left_type.text = ""
                    }
                    tv_left_time.visibility = View.VISIBLE
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                    leftRemainTime = 0
                    tv_left_time.text =
                        resources.getString(R.string.std_keep_warm_ing)
                }
                2 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus["cookbook_id"].asInt,
                        0
                    )
                    tv_left_time.visibility = View.VISIBLE
                    leftRemainTime = currentStatus["rest_time_m"].asInt
                    tv_left_time.text = resources.getString(
                        R.string.std_left_time,
                        leftRemainTime
                    )
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                    val task = LeftTimerTask()
                    leftTimerTask = task
                    leftTimer!!.schedule(task, 1000 * 60, 1000 * 60)
                }
                3 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus["cookbook_id"].asInt,
                        0
                    )
                    tv_left_time.visibility = View.VISIBLE
                    leftRemainTime = 0
                    tv_left_time.text =
                        resources.getString(R.string.std_reservation_ing)
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                }
                0 -> {
                    tv_left_type.text = ""
                    tv_left_type.visibility = View.VISIBLE
                    iv_left.visibility = View.VISIBLE
                    tv_left_time.visibility = View.VISIBLE
                    leftRemainTime = 0
                    leftTimerTask?.cancel()
                    leftTimerTask = null
                    tv_left_time.text = resources.getString(R.string.std_standby)
                }
            }
        } else if (key == rightPotKey) {
            // 右头
            rightWorkMode = Gson().fromJson(currentStatus.getAsJsonObject("work_mode"),StdEnumBean::class.java).key.toInt()
            tv_right_type.visibility = View.VISIBLE
            iv_right.visibility = View.VISIBLE
            iv_right.setImageBitmap(
                ViewUtils.loadBitmap(
                    findWorkStateImage(rightWorkMode)
                )
            )
            // Right side, with the same cases and side index 1 for the menu lookup.
            when (rightWorkMode) {
                1 -> {
                    val cookbookId = currentStatus["cookbook_id"]
                    if (cookbookId.asInt != 0) {
                        mPresenter.requestStdMenu(
                            UserInfo.device.productId.toInt(),
                            currentStatus["cookbook_id"].asInt,
                            1
                        )
                    } else {
                        tv_right_type.text = ""
                    }
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = 0
                    tv_right_time.text = resources.getString(R.string.std_keep_warm_ing)
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                }
                2 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus["cookbook_id"].asInt,
                        1
                    )
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = currentStatus["rest_time_m"].asInt
                    tv_right_time.text = resources.getString(
                        R.string.std_left_time,
                        rightRemainTime
                    )
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                    val task = RightTimerTask()
                    rightTimerTask = task
                    rightTimer!!.schedule(task, 1000 * 60, 1000 * 60)
                }
                3 -> {
                    mPresenter.requestStdMenu(
                        UserInfo.device.productId.toInt(),
                        currentStatus["cookbook_id"].asInt,
                        1
                    )
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = 0
                    tv_right_time.text =
                        resources.getString(R.string.std_reservation_ing)
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                }
                0 -> {
                    tv_right_type.text = ""
                    tv_right_type.visibility = View.VISIBLE
                    iv_right.visibility = View.VISIBLE
                    tv_right_time.visibility = View.VISIBLE
                    rightRemainTime = 0
                    rightTimerTask?.cancel()
                    rightTimerTask = null
                    tv_right_time.text = resources.getString(R.string.std_standby)
                }
            }
        }
    }

    /**
     * Position 0 names the left panel's menu and 1 the right's; any other position is ignored.
     */
    override fun showOtherMenuAt(stdOtherMenu: StdOtherMenu, position: Int) {
        when (position) {
            0 -> {
                tv_left_type.text = stdOtherMenu.name
            }
            1 -> {
                tv_right_type.text = stdOtherMenu.name
            }
        }
    }

    /**
     * Sets up the screen in this order: attach the presenter, copy the device's MAC and type, set
     * up the operation list and its click handling, request the device detail and the secondary
     * page, wire the status text, subscribe for this device's messages, and ask for current
     * status.
     */
    override fun initView() {
        mPresenter.attachView(this)
        isFirstResume = false
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        listRv.layoutManager = LinearLayoutManager(this)
        val allData = mutableListOf<ListTypeBean>()
        mTypeArray.forEachIndexed { index, i ->
            allData.add(
                ListTypeBean(
                    i, mTypeNameArray[index],
                    mTypeDetailArray[index], mTypePicArray[index]
                )
            )
        }
        if (ViewUtils.isDoubleDeviceType(UserInfo.device.type)) {
            allData.removeAt(2)
        } else {
            allData.removeAt(1)
        }

        listRv.adapter = mOperationAdapter
        // The row's own type chooses the action: 1 is a device property, 2 opens a page chosen by
        // pageType, 3 opens a link, and 4 opens the menu list.
        mOperationAdapter.setOnItemClickListener { view, viewType, position ->
            when (mOperationAdapter.data[position].type) {
                1 -> {
                    // An unmarked row asks the presenter for the property's details, passing the
                    // view and position, the same pair bindPropertyAt takes, so a boolean property
                    // can mark this very row.
                    if (mOperationAdapter.data[position].mark == 0) {
                        mPresenter.getPropertyInfo(
                            mOperationAdapter.data[position].propertyId,
                            view,
                            position
                        )
                    } else {
                        // A marked row is a toggle set up by bindPropertyAt: each tap flips
                        // booleanState, sends the new value, and shows trueValue or falseValue as
                        // the row's name.
                        mOperationAdapter.data[position].booleanState =
                            !mOperationAdapter.data[position].booleanState
                        val params = JsonObject()
                        params.addProperty(
                            mOperationAdapter.data[position].booleanIdentify,
                            mOperationAdapter.data[position].booleanState
                        )
                        val publish = StdSetBean(
                            data = StdSetBean.DataBean(
                                ((Math.random() * 99) + 1).toInt(),
                                params
                            )
                        )
                        mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            deviceMac,
                            publish
                        )
                        if (mOperationAdapter.data[position].booleanState) {
                            mOperationAdapter.data[position].name =
                                mOperationAdapter.data[position].trueValue
                        } else {
                            mOperationAdapter.data[position].name =
                                mOperationAdapter.data[position].falseValue
                        }
                        mOperationAdapter.notifyDataSetChanged()
                    }
                }
                2 -> {
                    // pageTypes 10, 11 and 15 open StdCookActivity with type 0, 1 and 3; 12 asks
                    // the presenter for the menu's detail; 13 opens the collection list and 14 the
                    // menu list. Any other pageType does nothing.
                    when (mOperationAdapter.data[position].pageType) {
                        10->{
                            ViewUtils.startActivityWithMap(
                                this@StdDeviceDetailActivity,
                                StdCookActivity::class.java,
                                hashMapOf<String, Any>().apply {
                                    put("secondImageId", mOperationAdapter.data[position].secondImageId)
                                    put("pageType", mOperationAdapter.data[position].pageType)
                                    put("type",0)
                                    // A missing menuId is sent as an empty string because the map
                                    // holds only non-null values.
                                    put("menuId",mOperationAdapter.data[position].menuId?:"")
                                }
                            )
                        }
                        11->{
                            ViewUtils.startActivityWithMap(
                                this@StdDeviceDetailActivity,
                                StdCookActivity::class.java,
                                hashMapOf<String, Any>().apply {
                                    put("secondImageId", mOperationAdapter.data[position].secondImageId)
                                    put("pageType", mOperationAdapter.data[position].pageType)
                                    put("type",1)
                                    put("menuId",mOperationAdapter.data[position].menuId?:"")
                                }
                            )
                        }
                        12->{
                            mPresenter.getStdMenuDetail(
                                mOperationAdapter.data[position].menuId.toString()
                            )
                        }
                        13->{
                            ViewUtils.startActivityClass(this@StdDeviceDetailActivity, StdMyCollectionActivity::class.java)
                        }
                        14->{
                            ViewUtils.startActivityClass(this@StdDeviceDetailActivity, StdMenuListActivity::class.java)
                        }
                        15->{
                            ViewUtils.startActivityWithMap(
                                this@StdDeviceDetailActivity,
                                StdCookActivity::class.java,
                                hashMapOf<String, Any>().apply {
                                    put("secondImageId", mOperationAdapter.data[position].secondImageId)
                                    put("pageType", mOperationAdapter.data[position].pageType)
                                    put("type",3)
                                    put("menuId",mOperationAdapter.data[position].menuId?:"")

                                }
                            )
                        }
                    }
                }
                3 -> {
                    // Any failure to start the view intent, such as no installed app handling the
                    // link, is caught and ignored, so the screen simply stays as it is.
                    try {
                        this@StdDeviceDetailActivity.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(mOperationAdapter.data[position].linkUrl)
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
                4 -> {
                    ViewUtils.startActivityClass(
                        this@StdDeviceDetailActivity,
                        StdMenuListActivity::class.java
                    )
                }
            }
        }
        // The secondary page request uses the fixed argument 11, beside the product id.
        mPresenter.getDeviceDetail(UserInfo.device.productId.toInt())
        mPresenter.getSecondPage(UserInfo.device.productId.toInt(), 11)
        ViewUtils.setDebouncedClickListener(stateTv, this)
        // String.format fills the two %s slots with the product id and then the MAC, so each
        // device gets its own message topic.
        mPresenter.subscribe2(
            String.format(
                "/laike/%1s/%2s/json/SER/APP",
                UserInfo.device.productId,
                deviceMac
            ), UserInfo.device.productId, deviceMac
        )
        mPresenter.queryStatus(UserInfo.device.productId, deviceMac)
    }

    /**
     * The side images, the more button and (in initView) the status text use debounced listeners,
     * so a quick double tap starts one screen; the back button takes plain clicks.
     */
    override fun initData() {
        mBackIv.setOnClickListener(this)
        ViewUtils.setDebouncedClickListener(iv_left, this)
        ViewUtils.setDebouncedClickListener(iv_right, this)
        ViewUtils.setDebouncedClickListener(rightIv, this)
    }

    override fun getLayoutId(): Int = R.layout.activity_std_device_detail

    override fun onRetry() {}

    /**
     * A disabled device shows the offline text; enabling does nothing here, because the text
     * changes again only through setItemValue.
     */
    override fun setItemEnabled(mac: String, enabled: Boolean) {
        if (deviceMac != mac) {
            return
        }
        if (!enabled) {
            setStateText(-1, false, stateTv)
        }
    }

    /**
     * Maps a cook state to a status string while online. State 5 yields -1, which clears the text,
     * since valid resource ids are positive; any state with no case keeps the plain online string.
     */
    private fun setStateText(cookState: Int, isOnLine: Boolean, stateTv: TextView) {
        if (isOnLine) {
            var stateId = R.string.on_line
            when (cookState) {
                1 -> {
                    stateId = R.string.cooking_type
                }
                2 -> {
                    stateId = R.string.custom_type
                }
                3 -> {
                    stateId = R.string.kneading_type
                }
                4 -> {
                    stateId = R.string.type_short
                }
                5 -> {
                    stateId = -1
                }
                6 -> {
                    stateId = R.string.download_type
                }
                7 -> {
                    stateId = R.string.update_type
                }
                9 -> {
                    stateId = R.string.washing_type
                }
            }
            if (stateId > 0) {
                stateTv.setText(stateId)
            } else {
                stateTv.text = ""
            }
        } else {
            stateTv.setText(R.string.on_line)
        }
    }

    /**
     * Stores the state for onClick and the reply handlers, updates the status text, and mirrors
     * the state into the presenter's deviceState.
     */
    override fun setItemValue(mac: String, cookState: Int) {
        if (deviceMac != mac) {
            return
        }
        this.cookState = cookState
        setStateText(this.cookState, true, stateTv)
        mPresenter.deviceState = this.cookState
    }

    /**
     * Opens KneadActivity with the knead data only when the last cook state is 3; any matching
     * reply lowers the pending flag.
     */
    override fun showKnead(mac: String, data: KneadBean) {
        if (waitingResponse && deviceMac == mac) {
            waitingResponse = false
            when (cookState) {
                3 -> {
                    ViewUtils.startActivityWithExtra(
                        this@StdDeviceDetailActivity,
                        KneadActivity::class.java,
                        "date",
                        data
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.stateTv -> {
                // Each cook state asks for its own set of fields and raises waitingResponse; the
                // reply then reaches the matching show method above, which opens the screen for
                // that state.
                if (cookState == 1) { // 控制
                    mPresenter.publishData(
                        deviceType,
                        deviceMac,
                        QueryTempBean(
                            params = QueryTempBean.ParamsBean(
                                listOf(
                                    "cookingTime",
                                    "motorStatus",
                                    "rotation",
                                    "switch",
                                    "temp",
                                    "actualTemp",
                                    "cookbookStep"
                                )
                            )
                        )
                    )
                    // Only state 1 shows the loading dialog, through the presenter's attached
                    // view.
                    mPresenter.view?.showEmpty()
                    waitingResponse = true
                } else if (cookState == 2) { // 自定义
                    mPresenter.publishData(
                        deviceType,
                        deviceMac,
                        QueryTempBean(
                            params = QueryTempBean.ParamsBean(
                                listOf(
                                    "temp",
                                    "switch",
                                    "rotation",
                                    "motorStatus",
                                    "cookingTime"
                                )
                            )
                        )
                    )
                    waitingResponse = true
                } else if (cookState == 3) { // 揉面
                    mPresenter.publishData(
                        deviceType,
                        deviceMac,
                        QueryTempBean(
                            params = QueryTempBean.ParamsBean(
                                listOf(
                                    "cookingTime", "switch"
                                )
                            )
                        )
                    )
                    waitingResponse = true
                } else if (cookState == 4) { // 快捷
                    mPresenter.publishData(
                        deviceType,
                        deviceMac,
                        QueryTempBean(
                            params = QueryTempBean.ParamsBean(
                                listOf(
                                    "cookingTime", "switch",
                                    "cookbookStep"
                                )
                            )
                        )
                    )
                    waitingResponse = true
                } else if (cookState == 9) { // 洗浆
                    waitingResponse = true
                    mPresenter.publishData(
                        deviceType,
                        deviceMac,
                        QueryTempBean(
                            params = QueryTempBean.ParamsBean(
                                listOf(
                                    "cookingTime"
                                )
                            )
                        )
                    )
                } else {
                    // States with no query, including 0, only show a message that nothing is
                    // cooking.
                    ViewUtils.showToast(this, R.string.not_cook_msg)
                }
            }
            R.id.mBackIv -> {
                finish()
            }
            R.id.rightIv ->{
                ViewUtils.startActivityWithExtra(
                    this,
                    StdDeviceMoreActivity::class.java,
                    "productId",
                    UserInfo.device.productId
                )
            }
            R.id.iv_left ->{
                // The left image opens the cook screen only after showStdText has supplied
                // an id.
                if (secondImageId.isNotEmpty()) {
                    ViewUtils.startActivityWithMap(
                        this@StdDeviceDetailActivity,
                        StdCookActivity::class.java,
                        hashMapOf<String, Any>().apply {
                            put("secondImageId", secondImageId)
                            put("pageType", 2)
                            put("type",1)
                            put("menuId","")

                        }
                    )
                }
            }
            // Opens StdCookActivity with pageType 2 and type 2, where the left image uses type 1.
            R.id.iv_right ->{
                ViewUtils.startActivityWithMap(
                    this@StdDeviceDetailActivity,
                    StdCookActivity::class.java,
                    hashMapOf<String, Any>().apply {
                        put("secondImageId", secondImageId)
                        put("pageType", 2)
                        put("type",2)
                        put("menuId","")
                    }
                )
            }
        }
    }

    /**
     * Runs on the left Timer's thread: each tick takes one minute off and posts the new text to
     * the label's thread. Once the minutes reach 0 it cancels itself, and a status message can
     * schedule a new task at any time.
     */
    inner class LeftTimerTask : TimerTask() {
        val activity: StdDeviceDetailActivity get() = this@StdDeviceDetailActivity
        override fun run() {
            if (leftRemainTime > 0){
                leftRemainTime--
                tv_left_time.post {
                    tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainTime)
                }
            }else{
                // cancel here is this TimerTask's own cancel, so only this countdown stops and the
                // Timer stays usable for the next task.
                tv_left_time.post { cancel() }
            }
        }

    }
    /**
     * Right-side twin of LeftTimerTask, working on rightRemainTime and tv_right_time.
     */
    inner class RightTimerTask : TimerTask() {
        val activity: StdDeviceDetailActivity get() = this@StdDeviceDetailActivity
        override fun run() {
            if (rightRemainTime > 0){
                rightRemainTime--
                tv_right_time.post {
                    tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainTime)
                }
            }else{
                tv_right_time.post { cancel() }
            }
        }
    }

    /**
     * Tasks are cancelled before their timers, and the timers are cancelled, purged and dropped
     * before super.onDestroy, so no tick posts text after the views go away; the presenter is
     * released last.
     */
    override fun onDestroy() {
        leftTimerTask?.cancel()
        leftTimerTask = null
        rightTimerTask?.cancel()
        rightTimerTask = null
        leftTimer?.cancel()
        leftTimer?.purge()
        leftTimer = null
        rightTimer?.cancel()
        rightTimer?.purge()
        rightTimer = null
        super.onDestroy()
        mPresenter.onDestroy()
    }

    /**
     * Delivered on the main thread while the screen is started; succeeded and failed names are
     * each joined with commas into one bold toast, and an empty list shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            ViewUtils.showToast(
                this,
                message = event.successList.joinToString(
                    ","
                ) + getString(R.string.download_success),
                isBold = true
            )
        }
        if (event.errorList.isNotEmpty()) {
            ViewUtils.showToast(
                this,
                message = event.errorList.joinToString(",") + getString(
                    R.string.download_failed
                ), isBold = true
            )
        }
    }

    /**
     * Each update message opens a RemindDialog with text built by buildUpdateMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val remindDialog =
            RemindDialog(
                this,
                buildUpdateMessage(event)
            )
        remindDialog.show()
    }

    /**
     * The title is refreshed on every resume, since the device name may have changed on another
     * screen, and status is asked for again once initView has run.
     */
    override fun onResume() {
        super.onResume()
        titleTv.text = UserInfo.device.name
        if (!isFirstResume) {
            mPresenter.queryStatus(UserInfo.device.productId, deviceMac)
        }
    }

    /**
     * Registering in onStart and unregistering in onStop means the two Subscribe methods receive
     * events only while the screen is visible.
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
     * Negative codes show a generic network error; other codes are turned into a message by
     * ToastUtilsHelper.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            ViewUtils.showToast(this, R.string.net_error)
        } else {
            ToastUtilsHelper.show(this, code)
        }
    }

    /**
     * The empty state is shown as the loading dialog, which hideLoading dismisses.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * For a pending query from this device, lowers the flag and asks the presenter for the cook
     * detail of the step's menu key, passing the step along.
     */
    override fun showCookSetting(mac: String, step: CookBean) {
        if (waitingResponse && deviceMac == mac) {
            waitingResponse = false
            mPresenter.getCookDetail(step.params.cookbookStep.menuKey, step)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
