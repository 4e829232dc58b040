/*
 * Shows the list of chips passed in through the intent, with an image and a shop button that opens
 * a web link. Chips are filled from two presenter replies: showProperties sets each chip's
 * property name, and showAirInfo sets values by matching on those names. Because values are
 * matched by name, the last air info is cached and applied again once names arrive, so the result
 * does not depend on which reply comes first. Confirming a chip's dialog sends a parameter to the
 * current device.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonBluDialog
import com.pelralia.thesuns.mqtt.model.AirInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import app.view.DeviceDetailView
import com.pelralia.thesuns.mvp.model.bean.ChipDataBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.SingleDeviceDetailPresenter
import com.pelralia.thesuns.ui.adapter.ChipAdapter
import app.device.util.CommonUtils

import app.common.ext.singleClick

import kotlinx.android.synthetic.main.activity_air_web.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AirWebActivity : BaseActivity(), DeviceDetailView {

    /**
     * The presenter is bound as a singleton in this activity's own container and is built with
     * this activity.
     */
    override val kodein by Kodein.lazy {
        bind<SingleDeviceDetailPresenter>() with singleton { SingleDeviceDetailPresenter(this@AirWebActivity) }
    }

    private val mPresenter: SingleDeviceDetailPresenter by instance()

    private lateinit var chipAdapter: ChipAdapter

    /**
     * The latest air info and its mac, kept so showProperties can apply filter values again after
     * it sets names.
     */
    private var lastAirInfo: Pair<String, AirInfoBean>? = null


    override fun initView() {
        mPresenter.attachView(this)
        mTitleTv.text = getString(R.string.chip_manage)
        var url = intent.getStringExtra("url") ?: ""
        var imgUrl = intent.getStringExtra("image") ?: ""
        // The "content" extra is required: it must be an ArrayList of AirFireBean, and a missing
        // extra makes this cast throw.
        val content: ArrayList<NextMenuInfoBean.AirFireBean> = intent.getSerializableExtra("content") as ArrayList<NextMenuInfoBean.AirFireBean>
        backIv.singleClick {
            finish()
        }
        shopBt.singleClick {
            openBrowser(this@AirWebActivity, url)
        }
        CommonUtils.loadImageSized(this@AirWebActivity, picIv, imgUrl, "", 15)
        chipRv.layoutManager = LinearLayoutManager(this)
        var list = arrayListOf(ChipDataBean(), ChipDataBean())
        var protertys = ArrayList<String>()
        for(content in content) {
            protertys.add(content.propertyId.toString())
        }
        // For chips with property ids 3 and 7 this gives "3,7".
        var propertyIds = protertys.joinToString(",")

        chipAdapter = ChipAdapter(this, content)
        // The first argument is ignored, the second becomes the parameter name sent to the device,
        // and the third is shown in the dialog text.
        chipAdapter.onChipSelectedListener = { _, msg, name ->
            var alertDialog = RemindTwoButtonBluDialog(this@AirWebActivity, getString(R.string.regain) + name + getString(R.string.reset_msg), getString(R.string.attention))
            alertDialog.setOnDialogButtonClickListener(object : RemindTwoButtonBluDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    // Reads the device from UserInfo when Yes is tapped, not when the dialog
                    // opens.
                    mPresenter.sendParam(UserInfo.device.mac, UserInfo.device.type, ParamBean(msg, "true", 6))
                }
            })
            alertDialog.show()
        }

        chipRv.adapter = chipAdapter
        // The name query comes before the filter query here; filter values are applied again once
        // the names arrive.
        mPresenter.queryProperties(propertyIds)
        // Replies come back through showProperties and showAirInfo.
        mPresenter.queryAirAll(UserInfo.device.mac, UserInfo.device.type)

    }

    // Opens the given uri in a browsing activity; nothing happens for an empty uri
    private fun openBrowser(activity: Activity, url: String?) {
        if (!url.isNullOrEmpty()) {
            // The link is parsed with the intent scheme, so it can carry its own action, extras
            // and flags.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With component and selector cleared, the intent is resolved only by its action, data
            // and categories.
            intent.component = null
            intent.selector = null
            // Clears the four URI permission grant flags and keeps every other flag that came from
            // the link.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            activity.startActivity(intent)
        }
    }

    // Fills in the property names of the chips from the queried properties
    override fun showProperties(list: List<PropertyBean.DataBean>) {
        // Works on a copy of the adapter's list and hands it back with setData.
        val resultData = java.util.ArrayList<NextMenuInfoBean.AirFireBean>()
        resultData.addAll(chipAdapter.getData())

        if (list.isNotEmpty()) {
            for (bean in list) {
                for (i in 0 until resultData.size) {
                    val gData = resultData[i]
                    // A chip whose id has no match keeps its old name; every chip with a matching
                    // id gets the same identify.
                    if (bean.id == gData.propertyId) {
                        gData.propertyName = bean.identify
                    }
                    resultData[i] = gData
                }
            }
        }

        chipAdapter.setData(resultData)
        chipAdapter.notifyDataSetChanged()
        // Applies the cached filter values again now that names can match.
        lastAirInfo?.let { showAirInfo(it.first, it.second) }
    }

    override fun showAirInfo(mac: String, info: AirInfoBean) {
        lastAirInfo = mac to info

        var filter = info.filter
        val getData = java.util.ArrayList<NextMenuInfoBean.AirFireBean>()
        getData.addAll(chipAdapter.getData())

        // An empty filter list changes no values but still refreshes the list.
        for (f in filter) {
            for ((index, gData) in getData.withIndex()) {
                // A filter entry named "X" with filterValue 80 sets value 80 on every chip named
                // "X". Chips with no name yet are matched only if the filter name matches that
                // name too.
                if (f.propertyName == gData.propertyName) {
                    gData.value = f.filterValue
                    getData[index] = gData
                }
            }

        }

        chipAdapter.setData(getData)
        chipAdapter.notifyDataSetChanged()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initView.
        mPresenter.detachView()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_air_web
    }

    /**
     * The remaining DeviceDetailView callbacks do nothing on this screen.
     */
    override fun showDeviceDetail(data: DeviceDetailInfoBean.DataBean) {}

    override fun updateStatus(mac: String, power: Boolean, online: Boolean) {}

    override fun setFlag(mac: String, isStd: Boolean) {}

    override fun showNextMenu(data: NextMenuInfoBean, level: Int) {}

    override fun updateProperty(id: String, info: StdPropertyDB) {}

    override fun showDeviceInfo(data: DeviceInfoBean) {}

    override fun onRetry() {}

    override fun showEmpty() {}

    override fun showError(msg: String, errorCode: Int) {}

    override fun hideLoading() {}
}
