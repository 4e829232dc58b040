/*
 * Shows the "more" screen for the device held in UserInfo.device: fixed rows for name, sharing,
 * info, collection and two firmware versions, plus a list of template buttons that the presenter
 * loads by product id. initView attaches the presenter and starts that load, and showMoreDetail
 * then fills the shared btnProperties list. A tap on a list item opens another screen, opens a
 * link, or sends a property set command through the presenter, with bindPropertyAt building the
 * picker or input for a property. Current and latest versions arrive through separate view
 * callbacks, and each one calls refreshUpgradeState to decide whether the MCU or DTU row shows an
 * upgrade icon and opens the upgrade dialog. EventBus download and message results reach the
 * screen only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import com.pelralia.thesuns.ui.activity.compareVersions
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ext.isPad
import app.common.ext.isVisible
import app.common.ext.singleClick as setThrottleClick
import app.view.util.ViewUtils.showToast
import app.common.ext.startActivity
import app.common.ext.startActivity as startActivityWithParams
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.dialog.StdInputBottomDialog
import com.pelralia.thesuns.mqtt.model.DeviceVersionBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import app.view.standard.StdMoreDetailView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdBtnProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import app.device.standard.StdDeviceMorePresenter
import com.pelralia.thesuns.ui.activity.DeviceNameActivity
import com.pelralia.thesuns.ui.activity.ProductHelpActivity
import com.pelralia.thesuns.ui.activity.QRCodeActivity
import com.pelralia.thesuns.ui.activity.single.SingleDeviceInfoActivity
import com.pelralia.thesuns.ui.adapter.standradization.StdMoreBtnAdapter
import app.device.util.DeviceMqttManager
import app.device.util.PropertyRanges.floatRange
import app.device.util.PropertyRanges.intRange
import app.device.util.PropertyRanges.writeProperty
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_std_device_more.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Acts as the presenter's StdMoreDetailView and as the click listener for every fixed row, so
 * onClick dispatches on the view id.
 */
class StdDeviceMoreActivity : BaseActivity(), View.OnClickListener, StdMoreDetailView {
    /**
     * Bindings are created lazily on first lookup, and each activity instance gets its own
     * container, so the presenter, the confirm dialog and the adapter are single per screen. The
     * adapter captures whatever btnProperties holds at first lookup, which is the empty initial
     * list.
     */
    private val kodeinContainer  = Kodein.lazy {
        bind<StdDeviceMorePresenter>() with singleton { StdDeviceMorePresenter(this@StdDeviceMoreActivity)  }
        bind<RemindDialog>() with singleton { RemindDialog(this@StdDeviceMoreActivity,"","",false).apply {
            setSure(getString(R.string.affirm))
        } }
        bind<StdMoreBtnAdapter>() with singleton { StdMoreBtnAdapter(this@StdDeviceMoreActivity,btnProperties) }
    }
    /**
     * Exposes the container so the by-instance delegates below resolve from it.
     */
    override val kodein: Kodein
        get() = kodeinContainer

    //升级状态
    private var updateStatus = 0
    //是否可升级
    private var mcuUpgradable = false
    private var dtuUpgradable = false
    private var deviceType: String = ""
    private var deviceMac: String = ""
    //版本号
    private var mcuVersion = "0.0"
    private var dtuVersion = "0.0"
    //最新版本
    private var latestMcuVersion = "0.0"
    private var latestDtuVersion = "0.0"
    private val mPresenter by instance<StdDeviceMorePresenter>()
    private val mCheckDialog by instance<RemindDialog>()
    private val mMoreBtnAdapter by instance<StdMoreBtnAdapter>()
    /**
     * Reassigned by showMoreDetail and mutated in place by bindPropertyAt and the toggle branch,
     * which both index it by adapter position, so its order must match the adapter's data.
     */
    private var btnProperties:MutableList<StdBtnProperty> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_std_device_more

    /**
     * Attaches the view before loadTemplateTypes so the presenter has somewhere to deliver
     * results. productId is stored as a string and toInt throws NumberFormatException if it is not
     * numeric.
     */
    override fun initView() {
        mPresenter.attachView(this)
        deviceType = UserInfo.device.type
        deviceMac = UserInfo.device.mac
        val productId = UserInfo.device.productId.toInt()
        mPresenter.loadTemplateTypes(productId)
    }

    /**
     * Every fixed row except back uses the throttled click wrapper, so a quick double tap cannot
     * open a screen twice.
     */
    override fun initData() {
        mTitleTv.setText(R.string.more)
        backIv.setOnClickListener(this)
        deviceNameMv.setThrottleClick(this)
        deviceShareMv.setThrottleClick(this)
        mcuLayout.setThrottleClick(this)
        dtuLayout.setThrottleClick(this)
        deviceInfoMv.setThrottleClick(this)
        collectionMv.setThrottleClick(this)
        if (isPad(deviceType)){
            dtuTv.setText(R.string.android_pad_version)
        }else{
            dtuTv.setText(R.string.dtu_version)
        }
        // A shared device hides the name, share and both firmware rows and their dividers; only
        // the owner can rename, share or upgrade from here.
        val isOwn = !UserInfo.device.isShare
        line1.isVisible = isOwn
        line2.isVisible = isOwn
        line3.isVisible = isOwn
        line4.isVisible = isOwn
        deviceNameMv.isVisible = isOwn
        deviceShareMv.isVisible = isOwn
        mcuLayout.isVisible = isOwn
        dtuLayout.isVisible = isOwn

        // This is the first access to mMoreBtnAdapter, so the adapter is built here around the
        // still-empty list.
        listRv.layoutManager = LinearLayoutManager(this)
        listRv.adapter = mMoreBtnAdapter
    }

    override fun onRetry() {

    }

    /**
     * Ignores other devices. It records the online flag on the presenter, which the upgrade dialog
     * checks, and sends version and update queries only when the device comes online, so an
     * offline toggle leaves the versions shown earlier in place.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (deviceMac == mac) {
            mPresenter.online = online
            //查询版本号
            if (online){
                mPresenter.queryDevice(deviceType,deviceMac,2)
                mPresenter.queryDevice(deviceType,deviceMac,1)
                mPresenter.queryVersion(2)
                mPresenter.queryUpdate(1)
            }
        }
    }

    /**
     * Also called from the upgrade dialog right after a relay request is sent. On success it shows
     * the shared confirm dialog with a pad-specific or general message and sets UserInfo.update to
     * true.
     */
    override fun setItemChecked(mac: String, success: Boolean) {
        if (deviceMac == mac) {
            if (!success) {
                showToast(this@StdDeviceMoreActivity, R.string.send_failed)
            } else {
                if (isPad(UserInfo.device.type)) {
                    mCheckDialog.setMessage(getString(R.string.send_sure_msg1))
                } else {
                    mCheckDialog.setMessage(getString(R.string.send_sure_msg))
                }
                mCheckDialog.show()
                UserInfo.update = true
            }
        }
    }

    fun onFinishStatus() {
    }

    /**
     * Shows the loading dialog; hideLoading below dismisses it only when it is showing, so a
     * second hide does nothing.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
       if (loadingDialog.isShowing){
           loadingDialog.dismiss()
       }
    }

    override fun showError(msg: String, errorCode: Int) {

    }

    /**
     * A null btnList becomes an empty list. The list is replaced, not mutated, so the adapter must
     * be given it again through setData.
     */
    override fun showMoreDetail(stdMoreDetailBean: StdMoreDetailBean) {
        btnProperties = stdMoreDetailBean.btnList?.toMutableList() ?: mutableListOf()
        // A shared device keeps only the first button whose btnType is 3. If there is none, the
        // NullPointerException ends the call before the adapter is updated, and the list has
        // already been replaced.
        if (UserInfo.device.isShare){
            //分享设备只保留btnType为3的按钮
            val properties = btnProperties.filter {
                it.btnType == 3
            }
            if (properties.isEmpty()) throw NullPointerException()
            val timeOutBtn = properties.get(0)
            btnProperties.clear()
            btnProperties.add(timeOutBtn)
        }
        mMoreBtnAdapter.setData(btnProperties)
        mMoreBtnAdapter.notifyDataSetChanged()
        // The listener reads btnProperties[position] at tap time, so it sees the mark, state and
        // label changes that bindPropertyAt and earlier toggles made.
        mMoreBtnAdapter.setOnItemClickListener { view, _, position ->
            when(btnProperties[position].btnType){
                1 -> startActivity(DeviceNameActivity::class.java)
                2 -> startActivity(QRCodeActivity::class.java)
                3 -> startActivity(SingleDeviceInfoActivity::class.java)
                5 -> startActivity(ProductHelpActivity::class.java)
                // btnType 4 branches again on type: 2 opens a page chosen by pageType, 3 opens a
                // link, and 1 sets a device property. Any other value does nothing.
                4 -> {
                    when(btnProperties[position].type){
                        2 -> {
                            when(btnProperties[position].pageType){
                                // pageType 11 opens the cook screen with secondImageId (empty when
                                // null), pageType, type 1 and menuId 0. pageType values other than
                                // 11, 13 and 14 do nothing.
                                11 -> {
                                    val map = HashMap<String,Any>()
                                    map.put("secondImageId",btnProperties[position].secondImageId ?: "")
                                    map.put("pageType",btnProperties[position].pageType ?: 11)
                                    map.put("type",1)
                                    map.put("menuId",0)
                                    startActivityWithParams(StdCookActivity::class.java, map)
                                }
                                13 -> startActivity(StdMyCollectionActivity::class.java)
                                14 -> startActivity(StdMenuListActivity::class.java)
                            }
                        }
                        3 -> {
                            // A null or unparsable linkUrl, or an intent that no app can handle,
                            // throws inside the try; the failure is logged and the tap does
                            // nothing.
                            try{
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(btnProperties[position].linkUrl))
                                startActivity(browserIntent)
                            }catch (e:Exception){
                                Log.w("StdDeviceMoreActivity", "Cannot open link: " + btnProperties[position].linkUrl, e)
                            }
                        }
                        1 -> {
                            // mark 0 means the property has not been bound yet, so the presenter
                            // loads it by propertyId (0 when null) and receives the tapped view
                            // and position. The boolean branch of bindPropertyAt sets mark to 1,
                            // and later taps take the else branch instead.
                            if (btnProperties[position].mark == 0){
                                mPresenter.loadData(btnProperties[position].propertyId ?:0,view,position)
                            }else{
                                // Flips the stored state and sends it under booleanIdentify, then
                                // relabels the item. For example, true becomes false: {identify:
                                // false} is sent and the name becomes falseValue. The label
                                // changes without waiting for a device reply.
                                btnProperties[position].booleanState =  !(btnProperties[position].booleanState)
                                val map = JsonObject()
                                map.addProperty(btnProperties[position].booleanIdentify, btnProperties[position].booleanState)
                                // The sequence is random in 1..99: Math.random() is in [0,1),
                                // times 99 plus 1 gives [1,100), and toInt truncates, so 0.5 gives
                                // 50.5, which becomes 50.
                                val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = map))
                                mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
                                if (btnProperties[position].booleanState){
                                   btnProperties[position].name = btnProperties[position].trueValue
                                }else{
                                    btnProperties[position].name = btnProperties[position].falseValue
                                }
                                mMoreBtnAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            }
        }
    }

    override fun bindPropertyAt(
        stdPropertyBean: StdProperty,
        v: View,
        position: Int
    ) {
        // The property type selects the input: 1 is an int picker, 2 a float picker, 3 a text
        // dialog, 4 an immediate send, 5 an enum picker and 6 a boolean toggle. Each sends one
        // identify-to-value pair. Unmatched types do nothing.
        when(stdPropertyBean.type){
            1 -> {//int
                var property = JSON.parseObject(stdPropertyBean.bounds)
                // Quotes are stripped so that a bound stored as a string and one stored as a
                // number both parse; a decimal or missing bound makes toInt throw.
                val min = property.get("min").toString().replace("\"", "").toInt()
                val max = property.get("max").toString().replace("\"", "").toInt()
                // step must be present, because the !! throws otherwise. The resulting list fills
                // the picker, and the chosen index options1 selects the value sent.
                var list = intRange(min, max, stdPropertyBean.step!!.toInt())
                var options = OptionsPickerBuilder(this) { options1: Int, option2: Int, options3: Int,v:View ->
                    Toast.makeText(this,list.get(options1).toString(),Toast.LENGTH_SHORT).show()
                    //sendSet
                    val jsonObj = JsonObject()
                    jsonObj.addProperty(stdPropertyBean.identify,list.get(options1))
                    val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = jsonObj))
                    mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
                }.run {
                    setSubmitText(resources.getString(R.string.sure))
                    setSubmitColor(resources.getColor(R.color.btn_bg))
                    setTitleText(" ")
                    // The picker attaches to this activity's content view and is shown as a
                    // dialog.
                    setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                    setLabels("","","")
                    setCyclic(false, false, false)//设置是否循环滚动
                    isDialog(true)
                    build<Any>()
                }
               options.setNPicker(list,null,null)
               // The picker always opens on the first entry and does not reflect the device's
               // current value.
               options.setSelectOptions(0)
               options.show()
            }
            2 ->  { //float
                var property = JSON.parseObject(stdPropertyBean.bounds)
                val min = property.get("min").toString().replace("\"", "").toFloat()
                val max = property.get("max").toString().replace("\"", "").toFloat()
                var flist:List<Float> = mutableListOf()
                // A missing step throws before any picker is built. A missing multiple is passed
                // to floatRange as 0f.
                if (stdPropertyBean.step == null) throw NullPointerException()
                if(stdPropertyBean.multiple != null){
                    flist = floatRange(min,max,stdPropertyBean.step!!.toFloat(),stdPropertyBean.multiple!!.toFloat())
                }else flist = floatRange(min,max,stdPropertyBean.step!!.toFloat(),0f)
                var options = OptionsPickerBuilder(this) { options1: Int, option2: Int, options3: Int,v:View ->
                    Toast.makeText(this,flist.get(options1).toFloat().toString(),Toast.LENGTH_SHORT).show()
                    //sendSet
                    val jsonObj = JsonObject()
                    jsonObj.addProperty(stdPropertyBean.identify,flist.get(options1))
                    val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = jsonObj))
                    mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
                }.run {
                    setSubmitText(resources.getString(R.string.sure))
                    setSubmitColor(resources.getColor(R.color.btn_bg))
                    setTitleText(" ")
                    setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                    setLabels("","","")
                    setCyclic(false, false, false)
                    isDialog(true)
                    build<Any>()
                }
                options.setNPicker(flist,null,null)
                options.setSelectOptions(0)
                options.show()
                }
            3 -> {//string
                // The bounds "size" becomes the "Length" argument of the input dialog. fastjson's
                // getIntValue gives 0 when the key is absent.
                var addressName = StdInputBottomDialog()
                val bundle = Bundle()
                val property = JSON.parseObject(stdPropertyBean.bounds)
                bundle.putInt("Length",property.getIntValue("size"))
                bundle.putString("Name",stdPropertyBean.propertyName)
                addressName.arguments = bundle
                addressName.setCallback(object :StdInputBottomDialog.OnCallback{
                    override fun onResult(s: String) {
                        Toast.makeText(this@StdDeviceMoreActivity,s,Toast.LENGTH_SHORT).show()
                        //sendSet
                        val jsonObj = JsonObject()
                        jsonObj.addProperty(stdPropertyBean.identify,s)
                        val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = jsonObj))
                        mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
                    }
                })
                // The entered text is sent only when the dialog reports a result through onResult.
                addressName.show(supportFragmentManager, "string")
            }
            // No input is asked for. writeProperty fills the params from the property itself, and
            // the command is sent at once.
            4 -> {
                val jsonObj = JsonObject()
                writeProperty(jsonObj,stdPropertyBean)
                val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = jsonObj))
                mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
            }
            5 -> {
                // The picker shows the values of the "items" object, and the selection sends the
                // key at the same index. This works because the keys and values of one map iterate
                // in matching order; for example, with items {"0":"Low","1":"High"}, picking
                // "High" at index 1 sends "1".
                var options = OptionsPickerBuilder(this) { options1: Int, option2: Int, options3: Int,v:View ->
                    Toast.makeText(this,JSONObject.parseObject(stdPropertyBean.bounds).getJSONObject("items").keys?.toList()?.get(options1).toString(),Toast.LENGTH_SHORT).show()
                    //sendSet
                    val jsonObj = JsonObject()
                    jsonObj.addProperty(stdPropertyBean.identify,JSONObject.parseObject(stdPropertyBean.bounds).getJSONObject("items").keys?.toList()?.get(options1).toString())
                    val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = jsonObj))
                    mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
                }.run {
                    setSubmitText(resources.getString(R.string.sure))
                    setSubmitColor(resources.getColor(R.color.btn_bg))
                    setTitleText(" ")
                    setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                    setLabels("","","")
                    setCyclic(false, false, false)//设置是否循环滚动
                    isDialog(true)
                    build<Any>()
                }
                val items = JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items")
                options.setNPicker(items.values?.toList(),null,null)
                options.setSelectOptions(0)
                options.show()
            }
            // The first bind of a boolean property stores its labels and identify on the list
            // item, sets mark to 1, starts the state at true, sends true and shows trueValue.
            // Later taps on the item go through the toggle branch in showMoreDetail instead.
            6 -> {
                val property = JSON.parseObject(stdPropertyBean.bounds)
                //特殊处理boolean类型
                btnProperties[position].mark = 1
                btnProperties[position].trueValue = property.get("trueValue").toString()
                btnProperties[position].falseValue = property.get("falseValue").toString()
                btnProperties[position].booleanIdentify = stdPropertyBean.identify
                btnProperties[position].booleanState = true
                val map = JsonObject()
                map.addProperty(btnProperties[position].booleanIdentify, btnProperties[position].booleanState)
                val std = StdSetBean(data = StdSetBean.DataBean(sequence =  (Math.random() * 99 + 1).toInt(),params = map))
                mPresenter.sendStandardSet(UserInfo.device.productId,UserInfo.device.mac,std)
                btnProperties[position].name = property.get("trueValue").toString()
                mMoreBtnAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * For the current device this stores the received DTU version, rechecks the DTU upgrade state
     * and shows the version.
     */
    override fun showNamePair(mac: String, version: String) {
        if (deviceMac != mac) {
            return
        }
        dtuVersion = version
        refreshUpgradeState(2)
        dtuVersionTv.text = dtuVersion
    }

    /**
     * Stores the latest MCU version and rechecks the MCU state. No mac check is done here.
     */
    override fun showTitle(version: String) {
        latestMcuVersion = version
        refreshUpgradeState(1)
    }

    /**
     * Stores the latest DTU version and rechecks the DTU state.
     */
    override fun showDescription(version: String) {
        latestDtuVersion = version
        refreshUpgradeState(2)
    }

    /**
     * For the current device this stores the received MCU version, rechecks the MCU upgrade state
     * and shows the version.
     */
    override fun showLabelPair(mac: String, version: String) {
        if (deviceMac != mac) {
            return
        }
        mcuVersion = version
        refreshUpgradeState(1)
        mcuVersionTv.text = mcuVersion
    }

    /**
     * Stores the status code that the upgrade dialog's confirm button branches on.
     */
    override fun saveValue(mac: String, value: Int) {
        if (deviceMac != mac) {
            return
        }
        updateStatus = value
    }

    /**
     * 更新升级状态
     * @param type 类型 1=Mcu,2=Dtu
     */
    private fun refreshUpgradeState(type: Int) {
        // Both the current and the latest version must be known. The early return clears only the
        // flag and leaves the icon's visibility as it was. The icon and the flag are set when
        // compareVersions(latest, current) is positive. For example, before the latest MCU version
        // arrives it is "0.0", so the flag stays false and tapping the row shows the update_msg
        // dialog.
        if (type == 1) {
            if (mcuVersion == "0.0" || latestMcuVersion == "0.0") {
                mcuUpgradable = false
                return
            }
            if (compareVersions(latestMcuVersion, mcuVersion) > 0) {
                mcuIv.isVisible = true
                mcuUpgradable = true
            } else {
                mcuIv.isVisible = false
                mcuUpgradable = false
            }
        } else {
            if (dtuVersion == "0.0" || latestDtuVersion == "0.0") {
                dtuUpgradable = false
                return
            }
            if (compareVersions(latestDtuVersion, dtuVersion) > 0) {
                dtuIv.isVisible = true
                dtuUpgradable = true
            } else {
                dtuIv.isVisible = false
                dtuUpgradable = false
            }
        }
    }

    /**
     * 升级对话框
     */
    private fun showUpgradeDialog(type: String) {
        // Only "DTU" and "MCU" build a dialog; any other type gives null and every call below is
        // skipped. The message is formatted with the matching latest version, and pad devices get
        // their own DTU wording.
        val msgDialog: RemindTwoButtonDialog? = if (type == "DTU") {
           if (isPad(deviceType)){
               RemindTwoButtonDialog(this, String.format(getString(R.string.pad_msg),latestDtuVersion),"")
           }else{
               RemindTwoButtonDialog(this, String.format(getString(R.string.dtu_msg),latestDtuVersion),"")
           }
        } else if (type == "MCU") {
            RemindTwoButtonDialog(this,String.format(getString(R.string.mcu_msg),latestMcuVersion),"")
        }else{
            null
        }
        // The listener is set after show, which still works because button clicks can only come
        // later.
        msgDialog?.setSure(getString(R.string.update))
        msgDialog?.show()
        msgDialog?.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                // Uses the online flag that onToggle stored.
                if(!mPresenter.online){
                    showToast(this@StdDeviceMoreActivity,R.string.mqtt_net_error)
                    return
                }
                // Only status 5 sends the relay request, which names the component and targets the
                // latest version, and then shows the confirmation through setItemChecked. Statuses
                // 6 and 7 and all other values only show a toast.
                when(updateStatus){
                    5 ->{
                        if (type == "MCU") {
                            DeviceMqttManager.sendRelay(deviceType,deviceMac,DeviceMqttManager.toJson(DeviceVersionBean( params =DeviceVersionBean.ParamsBean(name = "MCU", targetVersion = latestMcuVersion))))
                            mPresenter.view?.setItemChecked(deviceMac, true)
                        }else{
                            DeviceMqttManager.sendRelay(deviceType,deviceMac,DeviceMqttManager.toJson(DeviceVersionBean( params =DeviceVersionBean.ParamsBean(name = "DTU", targetVersion = latestDtuVersion))))
                            mPresenter.view?.setItemChecked(deviceMac, true)
                        }
                    }
                    6 -> {
                        showToast(this@StdDeviceMoreActivity,R.string.download_msg)
                    }
                    7 -> {
                        showToast(this@StdDeviceMoreActivity,R.string.update_error)
                    }
                    else -> {
                        showToast(this@StdDeviceMoreActivity,R.string.cook_error)
                    }
                }
            }
        })
    }

    /**
     * The firmware rows open the upgrade dialog only when refreshUpgradeState has flagged them;
     * otherwise a reminder dialog is shown.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.dtuLayout-> {
                if (dtuUpgradable) {
                    showUpgradeDialog("DTU")
                } else {
                    RemindDialog(this, R.string.update_msg).show()
                }
            }
            R.id.mcuLayout -> {
                if (mcuUpgradable) {
                    showUpgradeDialog("MCU")
                } else {
                    RemindDialog(this, R.string.update_msg).show()
                }
            }
            R.id.deviceNameMv -> startActivity(DeviceNameActivity::class.java)
            R.id.deviceInfoMv -> startActivity(SingleDeviceInfoActivity::class.java)
            R.id.collectionMv -> startActivity(StdMyCollectionActivity::class.java)
            R.id.deviceShareMv -> startActivity(QRCodeActivity::class.java)
        }
    }

    /**
     * Detaches the presenter so that later callbacks are not delivered to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Each non-empty list produces its own toast of the joined names plus a suffix, so both toasts
     * can show for one event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDownloadResult(event: DownloadResult) {
        if(!event.successList.isEmpty()){
            showToast(this,0,event.successList.joinToString(",") + getString(R.string.download_success),1,1)
        }
        if(!event.errorList.isEmpty()){
            showToast(this,0,event.errorList.joinToString(",") + getString(R.string.download_failed),1,1)
        }
    }

    /**
     * Every message event opens a new reminder dialog with the text built from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this,buildUpdateMessage(event)).show()
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the registrations balanced across
     * start and stop cycles, so events arrive only while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
