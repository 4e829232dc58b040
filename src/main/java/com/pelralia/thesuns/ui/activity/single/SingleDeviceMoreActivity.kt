/*
 * Shows the "more" menu for the current device and sends each menu entry to another screen.
 * initView attaches a presenter and asks it for the menu buttons and the product details of
 * UserInfo.device.productId. The presenter answers through showBtnList, which fills the adapter,
 * and through showProductDetail, which copies network and Bluetooth naming data into
 * UserInfo.addDeviceInfo. The help entry needs location permission: a dialog starts the request,
 * and onPermissionsGranted carries on to the help screen. The presenter is detached again in
 * onDestroy.
 */
package com.pelralia.thesuns.ui.activity.single

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.ProductDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.ChartDataBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.ui.activity.ProductHelpActivity
import com.pelralia.thesuns.ui.activity.QRCodeActivity
import com.pelralia.thesuns.ui.activity.WebViewActivity
import com.pelralia.thesuns.ui.adapter.MoreInfoAdapter

import app.view.cook.ProductDetailView
import app.cook.presenter.SingleDevicePresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.support.permission.util.PermissionUtils

import kotlinx.android.synthetic.main.activity_single_device_more.*

import app.view.util.ViewUtils

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import org.kodein.di.Kodein

class SingleDeviceMoreActivity : BaseActivity(), ProductDetailView {

    /**
     * The bindings are built lazily on first use, and each returns one shared instance within this
     * container. The permission dialog comes with the location-permission name and message already
     * set.
     */
    override val kodein: Kodein = Kodein.lazy {
        //define module
        bind<SingleDevicePresenter>() with singleton(ref = null) {
            SingleDevicePresenter(this@SingleDeviceMoreActivity)
        }
        bind<MoreInfoAdapter>() with singleton(ref = null) {
            MoreInfoAdapter(this@SingleDeviceMoreActivity, arrayListOf())
        }
        bind<PermissionDialog>() with singleton {
            PermissionDialog(this@SingleDeviceMoreActivity)
                .apply {
                    setName(getString(R.string.permission_location))
                    setInfo(getString(R.string.permission_location_msg))
                }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_device_more
    }

    private val mPresenter by instance<SingleDevicePresenter>()

    private val mAdapter by instance<MoreInfoAdapter>()
    private val mPermissionDialog by instance<PermissionDialog>()
    /**
     * The view is attached before the loads start, so the presenter's callbacks have a target. The
     * dialog's listener asks for coarse and fine location with request code 0, which
     * onPermissionsGranted checks for.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mPresenter.loadMoreInfo(UserInfo.device.productId, 1)
        mPresenter.loadProductDetail(UserInfo.device.productId)
        mPermissionDialog.setListenr {
            val perms: Array<String> = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            PermissionUtils.requestPermissions(this, getString(R.string.permission_location_msg), 0, *perms)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.more)
        // The back button finishes the activity through ThrottledClickListener with its default
        // 800 ms window.
        backIv.setOnClickListener(ThrottledClickListener(backIv, block = this))
        contentRv.setLayoutManager(LinearLayoutManager(this))
        contentRv.setAdapter(mAdapter)
        CommonUtils.applyShadow(15, this, contentRv)

        // Clicks dispatch on the tapped item's btnType: 1 opens the name screen, 2 the QR code, 3
        // the device info, 4 a web page and 5 the help screen; any other value does nothing.
        mAdapter.setOnItemClickListener { view, viewType, position ->
            val btnBean = mAdapter.data[position]
            when (btnBean.btnType) {
                1 -> {//设备名称
                    ViewUtils.startActivity(this, SingleDeviceNameActivity::class.java)
                }
                2 -> {//二维码
                    ViewUtils.startActivity(this, QRCodeActivity::class.java)
                }
                3 -> {//设备信息
                    ViewUtils.startActivity(this, SingleDeviceInfoActivity::class.java)
                }
                4 -> { //type=3的时候，才打开网页
                    if (btnBean.type == 3) {
                        val parms = HashMap<String, String?>()
                        // A null linkUrl is passed as an empty string, while the title is passed
                        // as it is and may be null, because the map allows null values.
                        parms["url"] = btnBean.linkUrl ?: ""
                        parms["title"] = btnBean.name
                        ViewUtils.startActivityWithMap(this, WebViewActivity::class.java, parms)
                    }
                }
                5 -> {
                    // Runtime permissions only exist from Android 6.0 (M). On older versions help
                    // opens directly; on newer ones only coarse location is checked here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            //有定位权限
                            ViewUtils.startActivity(this, ProductHelpActivity::class.java)
                        } else {
                            //去打开权限
                            mPermissionDialog.show()
                        }
                    } else {
                        //无需权限申请，直接开启
                        ViewUtils.startActivity(this, ProductHelpActivity::class.java)
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun start() {
    }

    /**
     * 更多功能列表信息返回
     */
    override fun showBtnList(data: MutableList<MoreInfoBean.BtnBean>) {
        // The presenter's list is cast and edited in place, and that same list becomes the
        // adapter's data.
        val dataList: ArrayList<MoreInfoBean.BtnBean> = data as ArrayList<MoreInfoBean.BtnBean>
        // For a shared device the menu keeps only the first btnType 3 entry, followed by the first
        // btnType 4 entry if there is one. For example, types [1,2,3,4,5] become [3,4] and [1,3,5]
        // become [3]; a btnType 3 entry has to be present.
        if (UserInfo.device.isShare) {
            val btn3 = dataList.firstOrNull { it.btnType == 3 }!!
            val btn4 = dataList.firstOrNull { it.btnType == 4 }
            dataList.clear()
            dataList.add(btn3)
            if (btn4 != null) {
                dataList.add(btn4 as MoreInfoBean.BtnBean)
            }
        }
        mAdapter.data = dataList
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Left empty, since this screen uses only the button list, product detail, loading and error
     * callbacks.
     */
    override fun showAirList(data: MutableList<MoreInfoBean.AirBean>) {

    }

    override fun showNextMenu(data: NextMenuInfoBean) {

    }

    /**
     * Only request code 0 from the dialog is handled. Help opens only when both coarse and fine
     * location were granted; otherwise the dialog is shown again, so the user can enable the
     * permission from settings.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            if (perms.isNotEmpty()) {
                if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //允许使用定位，进入帮助界面
                    ViewUtils.startActivity(this, ProductHelpActivity::class.java)
                } else {
                    //不允许使用定位,弹窗，从设置重新打开权限
                    mPermissionDialog.show()
                }
            }
        }
    }

    override fun showChartData(identify: String, dateType: String, dataList: MutableList<ChartDataBean.DataBean>) {
    }

    override fun showPropertyAt(db: StdPropertyDB, id: String, code: Int) {
    }

    /**
     * showEmpty shows the shared loading dialog, and hideLoading dismisses it.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * A negative code is shown as a generic network error; any other code is turned into a message
     * by ErrorToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            ViewUtils.showToast(this, R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    override fun onRetry() {

    }

    override fun showNamePair(mac: String, version: String) {
    }

    override fun showLabelPair(mac: String, version: String) {
    }

    override fun setItemChecked(mac: String, connected: Boolean) {
    }

    override fun onToggle(mac: String, online: Boolean) {
    }

    override fun saveValue(mac: String, state: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Marks the add type as 3 and stores networkWay. For networkWay 2 or 4 with no stored
     * Bluetooth name, it builds one from a brand prefix, the product model and the last two
     * characters of the device MAC. For example, model "A10" with a MAC ending in "3F" gives
     * "S-A10-3F" for brand 1 and "TH-A10-3F" for brand 2; other brands leave the name empty.
     */
    override fun showProductDetail(data: ProductDetailBean) {
        UserInfo.addDeviceInfo.addType = 3
        UserInfo.addDeviceInfo.networkWay = data.data.networkWay
        if (data.data.networkWay == 4 || data.data.networkWay == 2) {
            val mac = UserInfo.device.mac
            val bleName: String? = UserInfo.addDeviceInfo.bleName
            //蓝牙名称为空时，按品牌用型号和mac后两位拼接
            if (bleName.isNullOrEmpty()) {
                if (data.data.brand.toInt() == 1) {
                    UserInfo.addDeviceInfo.bleName = ("S-" + data.data.productModel + "-"
                            + mac.substring(mac.length - 2, mac.length))
                } else if (data.data.brand.toInt() == 2) {
                    UserInfo.addDeviceInfo.bleName = ("TH-" + data.data.productModel + "-"
                            + mac.substring(mac.length - 2, mac.length))
                }
            }
        }
        // The MAC and product id are copied whatever the network way is.
        UserInfo.addDeviceInfo.mac = UserInfo.device.mac
        UserInfo.addDeviceInfo.productId = UserInfo.device.productId
    }

    /**
     * Runs block.finish() only when more than delayMillis has passed since the last accepted click
     * time that ViewUtils keeps for the view; Checkable views skip this check. A rejected click
     * does not update the stored time: after clicks at 1000 and 1500 ms, a click at 1900 ms is
     * accepted, because 900 > 800.
     */
    private class ThrottledClickListener(val view: View, val delayMillis: Long = 800, val block: SingleDeviceMoreActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val time = System.currentTimeMillis()
            val lastClickTime = ViewUtils.getLastClickTime(view)
            if (time - lastClickTime > delayMillis || view is Checkable) {
                ViewUtils.setLastClickTime(view, time)
                block.finish()
            }
        }
    }
}
