/*
 * Shows one page of function tiles for the current device in a four-column grid and turns taps on
 * those tiles into device commands, recipe screens or links. onUserVisible reads the stored
 * template for the productId argument, parses its function-area JSON and passes it to
 * showFuncAreas. showFuncAreas cuts out the eight-item page chosen by the menuPage argument and
 * swaps it into the adapter. A tap on a property tile loads that property from the local database,
 * or from the network if it is not stored, and bindPropertyAt then offers a picker, a text dialog
 * or a direct send, depending on the property's type. Every send wraps a JSON params object in a
 * StdSetBean and passes it to the presenter with the productId and mac held in UserInfo.
 */
package com.pelralia.thesuns.ui.fragment.standradization

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.view.util.ViewUtils
import app.device.util.ErrorToastHelper
import app.device.util.PropertyRanges
import app.view.standard.StdFuncAreaView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.dialog.StdInputBottomDialog
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncArea
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.ToStdProperty
import app.device.standard.MenuErrorConsumer
import app.device.standard.MenuResponseConsumer
import app.device.standard.PropertyErrorConsumer2
import app.device.standard.PropertySaveConsumer3
import app.device.standard.StdMenuPresenter
import com.pelralia.thesuns.ui.activity.standardization.StdCookActivity
import com.pelralia.thesuns.ui.activity.standardization.StdCookDetailActivity2
import com.pelralia.thesuns.ui.activity.standardization.StdMenuListActivity
import com.pelralia.thesuns.ui.activity.standardization.StdMyCollectionActivity
import com.pelralia.thesuns.ui.adapter.standradization.StdMenuAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_std_menu.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Acts as the StdFuncAreaView for StdMenuPresenter, so the presenter can call back into
 * showFuncAreas, bindPropertyAt, showMenu, showEmpty, hideLoading and showError.
 */
class StdMenuFragment : BaseFragment(), StdFuncAreaView {

    /**
     * Holds the tiles currently shown. It starts empty so the adapter can be built in initView
     * before any data arrives, and each showFuncAreas call replaces it.
     */
    private var funcAreas: List<StdFuncArea> = mutableListOf()
    /**
     * Created in initView. Every other member reads adapter.data, so none of them may run before
     * initView.
     */
    private lateinit var adapter: StdMenuAdapter

    /**
     * This fragment's Kodein container binds one StdMenuPresenter, created on first lookup from
     * the host activity. That lookup must therefore happen while the fragment is attached.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<StdMenuPresenter>() with singleton { StdMenuPresenter(activity!!) }
    }

    /**
     * Resolved from the container above on first access. initView is the first use, and it
     * attaches this fragment as the presenter's view.
     */
    private val mPresenter: StdMenuPresenter by instance()


    override fun getLayoutId(): Int {
        return R.layout.fragment_std_menu
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        mPresenter.attachView(this)
        // Four columns per row, so an eight-item page fills two rows.
        mRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        adapter = StdMenuAdapter(activity!!, funcAreas)
        mRecyclerView.adapter = adapter

        // Branches on the tapped tile's type. Types other than 1 to 4 do nothing.
        adapter.setOnItemClickListener { v, _, position ->

            when (adapter.data[position].type) {

                // Type 1 tiles carry a property id. A mark of 0 means no property has been bound
                // to this tile yet. bindPropertyAt sets mark to 1 for Boolean properties, so later
                // taps on that tile take the toggle branch below and skip the lookup.
                1 -> {
                    //该菜单是属性
                    //如果是Boolean类型的，才能直接发送指令

                    if (adapter.data[position].mark == 0) {

                        //获取属性
                        val propertyId = adapter.data[position].propertyId

                        // showEmpty shows the loading dialog. The local path hides it again; the
                        // network path leaves that to its consumers.
                        mPresenter.view?.showEmpty()

                        // Looks in the local database first, keyed by the tile's propertyId. Both
                        // null and an empty list count as a miss.
                        val localProperty: List<StdPropertyDB>? =
                            mPresenter.mModel.queryProperties(propertyId)

                        // On a miss, the property is requested over the network. The success
                        // consumer is given the same view, position and id that the local branch
                        // passes to bindPropertyAt, and failures go to MenuErrorConsumer.
                        if (localProperty == null || localProperty.isEmpty()) {

                            //再联网获取
                            val disposable: Disposable =
                                mPresenter.mModel.requestProperty(propertyId)
                                    .subscribe(
                                        PropertySaveConsumer3<Any>(
                                            mPresenter,
                                            v,
                                            position,
                                            propertyId
                                        ),
                                        MenuErrorConsumer<Any>(mPresenter)
                                    )

                            // The subscription is handed to the presenter instead of being kept by
                            // this fragment.
                            mPresenter.addDisposable(disposable)

                        } else {
                            // Runs only while the presenter has a view attached. The first stored
                            // row is converted with ToStdProperty and bound to the tapped cell.
                            mPresenter.view?.let { stdView ->
                                stdView.hideLoading()
                                val property: StdPropertyDB =
                                    mPresenter.mModel.queryProperties(propertyId)!![0]
                                stdView.bindPropertyAt(ToStdProperty(property), v, position)
                            }
                        }

                    } else {

                        // Toggle branch: it flips the cached state, sends only that identifier
                        // with its new value, then relabels the tile. For example, a state of true
                        // becomes false, {identify: false} is sent, and the name shows falseValue.
                        adapter.data[position].booleanState = !adapter.data[position].booleanState

                        val userfulJson = JsonObject()

                        userfulJson.addProperty(
                            adapter.data[position].booleanIdentify,
                            adapter.data[position].booleanState
                        )

                        // Math.random() gives a value in [0, 1). Scaled by 99, shifted by 1 and
                        // truncated, it becomes an integer from 1 to 99. Every send in this class
                        // builds sequence the same way.
                        val stdSet =
                            StdSetBean(
                                data = StdSetBean.DataBean(
                                    sequence = ((Math.random() * 99) + 1).toInt(),
                                    params = userfulJson
                                )
                            )

                        // Targets the device held in UserInfo, not one taken from this fragment's
                        // arguments.
                        mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            UserInfo.device.mac,
                            stdSet
                        )

                        if (adapter.data[position].booleanState) {
                            adapter.data[position].name = adapter.data[position].trueValue
                        } else {
                            adapter.data[position].name = adapter.data[position].falseValue
                        }

                        // Refreshes the whole grid so the new name appears.
                        adapter.notifyDataSetChanged()
                    }
                }

                // Type 2 tiles route on pageType. Any pageType other than 10 to 15 does nothing.
                2 -> {
                    //该菜单是食谱
                    when (adapter.data[position].pageType) {

                        // pageTypes 10, 11 and 15 all open StdCookActivity and differ only in the
                        // type passed: 0, 1 and 3. A null menuId is sent as an empty string.
                        10 -> {
                            val map = HashMap<String, Any?>()
                            map.put("secondImageId", adapter.data[position].secondImageId)
                            map.put("pageType", adapter.data[position].pageType)
                            map.put("type", 0)
                            map.put("menuId", adapter.data[position].menuId ?: "")
                            ViewUtils.openPageWithParams(
                                this,
                                StdCookActivity::class.java,
                                map
                            )
                        }
                        11 -> {
                            val map = HashMap<String, Any?>()
                            map.put("secondImageId", adapter.data[position].secondImageId)
                            map.put("pageType", adapter.data[position].pageType)
                            map.put("type", 1)
                            map.put("menuId", adapter.data[position].menuId ?: "")
                            ViewUtils.openPageWithParams(
                                this,
                                StdCookActivity::class.java,
                                map
                            )
                        }
                        // Fetches the recipe detail instead of opening a page directly. Success
                        // goes to MenuResponseConsumer and failure to PropertyErrorConsumer2, both
                        // built on the presenter.
                        12 -> {

                            //请求食谱详情
                            val menuId = adapter.data[position].menuId.toString()

                            // Shows the loading dialog while the request runs.
                            mPresenter.view?.showEmpty()

                            val disposable: Disposable = mPresenter.mModel.getMenuDetail(menuId)
                                .subscribe(
                                    MenuResponseConsumer<Any>(mPresenter),
                                    PropertyErrorConsumer2<Any>(mPresenter)
                                )
                            mPresenter.addDisposable(disposable)
                        }
                        13 -> {
                            //pageType 13 我的收藏 跳转我的收藏页面
                            ViewUtils.openPage(this, StdMyCollectionActivity::class.java)
                        }

                        // pageType 14 and tile type 4 both open StdMenuListActivity with no
                        // parameters.
                        14 -> {
                            ViewUtils.openPage(this, StdMenuListActivity::class.java)
                        }
                        15 -> {
                            val map = HashMap<String, Any?>()
                            map.put("secondImageId", adapter.data[position].secondImageId)
                            map.put("pageType", adapter.data[position].pageType)
                            map.put("type", 3)
                            map.put("menuId", adapter.data[position].menuId ?: "")
                            ViewUtils.openPageWithParams(this, StdCookActivity::class.java, map)
                        }
                    }
                }

                // Opens linkUrl with an ACTION_VIEW intent that names no target, so the system
                // chooses the app. Any exception from parsing or launching is caught and ignored,
                // including the case where no app can handle the URL. The tap then has no effect.
                3 -> {
                    //该菜单是链接
                    try {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val urls: Uri = Uri.parse(adapter.data[position].linkUrl)
                        intent.data = urls
                        activity!!.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

                4 -> {
                    ViewUtils.openPage(this, StdMenuListActivity::class.java)
                }
            }

        }
    }

    /**
     * Loads nothing; data arrives through onUserVisible.
     */
    override fun loadData() {

    }

    /**
     * Reads the template rows stored for the productId argument. If at least one row exists, the
     * first row's funcAreaAList JSON is parsed with Gson into a StdFuncAreaList and shown. With no
     * rows, the grid keeps its current items.
     */
    override fun onUserVisible() {
        //判断数据库中有没有数据，如果有就取出来显示
        val productId = arguments!!.getInt("productId")
        val mTemplateJson = mPresenter.mModel.queryTemplateTypes(productId)
        if (mTemplateJson != null && mTemplateJson.isNotEmpty()) {
            val gson = Gson()
            // The query runs a second time here, and only row 0 is used.
            val mFuncAreaList =
                gson.fromJson(
                    mPresenter.mModel.queryTemplateTypes(productId)!![0].funcAreaAList,
                    StdFuncAreaList::class.java
                )
            // Goes through the presenter's view, so nothing is shown if no view is attached.
            mPresenter.view?.showFuncAreas(mFuncAreaList)
        }
    }

    override fun showFuncAreas(stdFuncAreaList: StdFuncAreaList) {

        // Pages hold eight items. A menuPage of n takes indices (n-1)*8 up to n*8, so page 2 takes
        // items 8 to 15. A menuPage of -1 takes what remains after the last full page: 19 items
        // give mod 3 and subList(16, 19).
        val menuPage =
            if (arguments!!.getInt("menuPage") == -1) {
                //-1 表示最后一页，只取不足一页的剩余项
                val mod = stdFuncAreaList.list.size % 8

                stdFuncAreaList.list.subList(
                    stdFuncAreaList.list.size - mod,
                    stdFuncAreaList.list.size
                )

            } else {
                stdFuncAreaList.list.subList(
                    (arguments!!.getInt("menuPage") - 1) * 8,
                    arguments!!.getInt("menuPage") * 8
                )
            }

        // subList returns a view backed by the parsed list, and both funcAreas and the adapter
        // keep that view.
        funcAreas = menuPage
        //更新适配器
        adapter.data = funcAreas
        adapter.notifyDataSetChanged()
    }

    /**
     * Receives a resolved property and the tapped cell, and the property's numeric type selects
     * the input. Types 1, 2 and 5 get a picker, 3 a text dialog and 4 an immediate send. Type 6
     * sends true and sets up the toggle. Other types do nothing.
     */
    override fun bindPropertyAt(stdPropertyBean: StdProperty, v: View, position: Int) {

        when (stdPropertyBean.type.toInt()) {

            //int32
            1 -> {

                // bounds must be a JSON object holding min and max, and step must be non-null.
                val bounds = JSON.parseObject(stdPropertyBean.bounds)

                // Removes any double quotes from each bound's text before parsing, so a quoted
                // number and a plain number parse to the same Int.
                val min = bounds.get("min").toString().replace("\"", "").toInt()
                val max = bounds.get("max").toString().replace("\"", "").toInt()
                val prop = stdPropertyBean.step

                // PropertyRanges builds the choice list from min, max and step. The picker shows
                // this list, and list[j1] is the value sent.
                val list = PropertyRanges.intRange(min, max, prop!!.toInt())

                // j1 is the index selected in the single column; the other callback arguments are
                // ignored.
                val itemPicked = OnOptionsSelectListener { j1, _, _, _ ->

                    val userfulJson = JsonObject()

                    userfulJson.addProperty(stdPropertyBean.identify, list[j1])

                    val stdSet =
                        StdSetBean(
                            data = StdSetBean.DataBean(
                                sequence = ((Math.random() * 99) + 1).toInt(),
                                params = userfulJson
                            )
                        )

                    mPresenter.sendSetCommand(
                        UserInfo.device.productId,
                        UserInfo.device.mac,
                        stdSet
                    )
                }

                // Configures a one-column picker placed in the activity's content view. It has a
                // confirm label and colour from resources, a blank cancel label, no unit labels,
                // and cancelable set.
                val builder = PickerOptions(1)

                with(builder) {

                    context = this@StdMenuFragment.activity!!
                    optionsSelectListener = itemPicked
                    textContentConfirm = resources.getString(R.string.sure)
                    textColorConfirm = resources.getColor(R.color.btn_bg)

                    textContentCancel = " "

                    decorView = activity!!.window.decorView.findViewById(
                        android.R.id.content
                    )

                    label1 = ""
                    label2 = ""
                    label3 = ""
                    this.isCenterLabel = false
                    this.cancelable = true
                }

                val pv = OptionsPickerView<Int>(builder)

                pv.setPicker(
                    list, null, null
                )

                // Preselects the first entry, not the device's current value.
                pv.setSelectOptions(0)

                pv.show()
            }

            //float
            2 -> {
                // Follows the same flow as the integer case, but bounds and step are parsed as
                // Float.
                val bounds = JSON.parseObject(stdPropertyBean.bounds)

                val min = bounds.get("min").toString().replace("\"", "").toFloat()

                val max = bounds.get("max").toString().replace("\"", "").toFloat()

                val prop = stdPropertyBean.step

                // multiple is passed through to floatRange, with 0f used when it is null.
                val list = PropertyRanges.floatRange(min, max, prop!!.toFloat(),stdPropertyBean.multiple?:0f)

                val itemPicked = OnOptionsSelectListener { j1, _, _, _ ->

                    val userfulJson = JsonObject()

                    userfulJson.addProperty(stdPropertyBean.identify, list[j1])

                    val stdSet =
                        StdSetBean(
                            data = StdSetBean.DataBean(
                                sequence = ((Math.random() * 99) + 1).toInt(),
                                params = userfulJson
                            )
                        )

                    mPresenter.sendSetCommand(
                        UserInfo.device.productId,
                        UserInfo.device.mac,
                        stdSet
                    )

                }

                val builder = PickerOptions(1)

                with(builder) {

                    context = this@StdMenuFragment.activity!!
                    optionsSelectListener = itemPicked
                    textContentConfirm = resources.getString(R.string.sure)
                    textColorConfirm = resources.getColor(R.color.btn_bg)

                    textContentCancel = " "

                    decorView = activity!!.window.decorView.findViewById(
                        android.R.id.content
                    )

                    label1 = ""
                    label2 = ""
                    label3 = ""
                    this.isCenterLabel = false
                    this.cancelable = true
                }

                val pv = OptionsPickerView<Float>(builder)

                pv.setPicker(
                    list, null, null
                )

                pv.setSelectOptions(0)

                pv.show()
            }

            //枚举
            5 -> {

                // Enum bounds hold an items object. The picker shows its values, and the selection
                // sends the key at the same index: for items {"0":"Low","1":"High"}, picking High
                // sends "1". This relies on keys and values iterating in the same order.
                val itemPicked = OnOptionsSelectListener { j1, _, _, _ ->

                    val userfulJson = JsonObject()

                    //在这里获取枚举的列表
                    //item是map
                    userfulJson.addProperty(
                        stdPropertyBean.identify,
                        JSONObject.parseObject(stdPropertyBean.bounds).getJSONObject("items")
                            .keys?.toList()?.get(j1).toString()
                    )

                    val stdSet =
                        StdSetBean(
                            data = StdSetBean.DataBean(
                                sequence = ((Math.random() * 99) + 1).toInt(),
                                params = userfulJson
                            )
                        )

                    mPresenter.sendSetCommand(
                        UserInfo.device.productId,
                        UserInfo.device.mac,
                        stdSet
                    )
                }

                val builder = PickerOptions(1)

                with(builder) {

                    context = this@StdMenuFragment.activity!!
                    optionsSelectListener = itemPicked
                    textContentConfirm = resources.getString(R.string.sure)
                    textColorConfirm = resources.getColor(R.color.btn_bg)

                    textContentCancel = " "

                    decorView = activity!!.window.decorView.findViewById(
                        android.R.id.content
                    )

                    label1 = ""
                    label2 = ""
                    label3 = ""
                    this.isCenterLabel = false
                    this.cancelable = true
                }

                // Typed as Any because the item values taken from JSON are not narrowed to one
                // type.
                val pv = OptionsPickerView<Any>(builder)

                pv.setPicker(
                    JSON.parseObject(stdPropertyBean.bounds).getJSONObject("items").values?.toList(),
                    null, null
                )

                pv.setSelectOptions(0)

                pv.show()

            }

            //字符串
            3 -> {
                //跳转另外一个页面，修改string
                val dialog = StdInputBottomDialog()
                // The dialog reads its maximum Length from the bounds size and its title from
                // propertyName. Its text result is sent as a string under the property identifier.
                val bundle = Bundle()
                bundle.putInt("Length", JSON.parseObject(stdPropertyBean.bounds).getIntValue("size"))
                bundle.putString("Name", stdPropertyBean.propertyName)
                dialog.arguments = bundle
                dialog.setCallback(object : StdInputBottomDialog.OnCallback {
                    override fun onResult(result: String) {

                        val userfulJson = JsonObject()

                        userfulJson.addProperty(
                            stdPropertyBean.identify,
                            result
                        )

                        val stdSet =
                            StdSetBean(
                                data = StdSetBean.DataBean(
                                    sequence = ((Math.random() * 99) + 1).toInt(),
                                    params = userfulJson
                                )
                            )

                        mPresenter.sendSetCommand(
                            UserInfo.device.productId,
                            UserInfo.device.mac,
                            stdSet
                        )

                    }
                })
                // Shown through the child fragment manager under the tag string.
                dialog.show(childFragmentManager, "string")
            }

            // Sends at once without asking the user. writeProperty fills the params object from
            // the property.
            4 -> {
                val userfulJson = JsonObject()

                PropertyRanges.writeProperty(userfulJson, stdPropertyBean)

                val stdSet =
                    StdSetBean(
                        data = StdSetBean.DataBean(
                            sequence = ((Math.random() * 99) + 1).toInt(),
                            params = userfulJson
                        )
                    )

                //以纯Json格式发射出去
                mPresenter.sendSetCommand(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    stdSet
                )
            }

            //Boolean
            6 -> {
                // First bind of a Boolean property. The tile gets mark 1 and caches its labels,
                // identifier and state, so later taps toggle locally. This first tap always sends
                // true and shows trueValue.
                val bounds = JSON.parseObject(stdPropertyBean.bounds)

                adapter.data[position].mark = 1
                adapter.data[position].trueValue = bounds.get("trueValue").toString()
                adapter.data[position].falseValue = bounds.get("falseValue").toString()
                adapter.data[position].booleanIdentify = stdPropertyBean.identify
                adapter.data[position].booleanState = true

                val userfulJson = JsonObject()

                userfulJson.addProperty(
                    adapter.data[position].booleanIdentify,
                    adapter.data[position].booleanState
                )

                val stdSet =
                    StdSetBean(
                        data = StdSetBean.DataBean(
                            sequence = ((Math.random() * 99) + 1).toInt(),
                            params = userfulJson
                        )
                    )

                mPresenter.sendSetCommand(
                    UserInfo.device.productId,
                    UserInfo.device.mac,
                    stdSet
                )

                // trueValue is read from bounds again and matches the value cached above.
                adapter.data[position].name = bounds.get("trueValue").toString()

                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens the detail screen for the parent menu. detail_id is always empty, and a missing
     * parentMenu gives a null id and an empty name.
     */
    override fun showMenu(stdMenuBean: StdMenuBean) {

        val intent = Intent(activity, StdCookDetailActivity2::class.java)
        intent.putExtra("detail_id", "")
        intent.putExtra("id", stdMenuBean.parentMenu?.menuId)
        intent.putExtra("name", stdMenuBean.parentMenu?.name ?: "")
        startActivity(intent)
    }

    /**
     * Shows the loading dialog if one exists, not an empty-state view. The tap handlers call this
     * before each lookup.
     */
    override fun showEmpty() {
        loadingDialog?.show()
    }

    /**
     * Negative codes show a generic network error; other codes are mapped to a message by
     * ErrorToastHelper. msg is never displayed.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            ViewUtils.showToast(activity!!, R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(activity!!, code)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismisses only when the dialog exists and is showing, so repeated calls do nothing.
     */
    override fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Writes nothing to outState and skips the superclass call, so this override saves no fragment
     * state.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

}
