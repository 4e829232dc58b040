/*
 * Shows a picker where typeNameRv lists tags and typeListRv lists the device types of the checked
 * tag, backed by the shared UserInfo.addDeviceInfo. initView attaches the presenter and requests
 * the list, and showAddDeviceList checks the first tag and fills both adapters. A tag click
 * re-marks the check flags, swaps in that tag's types and switches typeListRv to a three-column
 * grid. A product click copies the product into UserInfo.addDeviceInfo and then opens QR scanning
 * (behind a camera permission check), product help, connect info or single connect. Adapters and
 * the presenter come from a Kodein container built lazily inside this fragment.
 */
package com.pelralia.thesuns.ui.fragment

import android.Manifest
import android.os.Build

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.dialog.PermissionDialog
import app.view.DeviceListView
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean
import com.pelralia.thesuns.mvp.model.bean.ImageInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.AddDevicePresenter3
import com.pelralia.thesuns.ui.activity.ConnectInfoActivity
import com.pelralia.thesuns.ui.activity.ProductHelpActivity
import com.pelralia.thesuns.ui.activity.ScanAllQRCodeActivity
import com.pelralia.thesuns.ui.activity.SingleConnectActivity
import com.pelralia.thesuns.ui.adapter.AddDeviceAdapter
import com.pelralia.thesuns.ui.adapter.DeviceTypeAdapter
import com.pelralia.thesuns.ui.adapter.DeviceTypePicAdapter
import app.device.util.ErrorToastHelper

import kotlinx.android.synthetic.main.fragment_add_device_list.*
import app.support.permission.util.PermissionUtils
import app.view.util.ViewUtils
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SimpleMulItemViewType
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.ArrayList
import kotlin.properties.Delegates

/**
 * 添加列表界面
 */
class AddDeviceListFragment : BaseFragment(), DeviceListView {

    override fun loadData() {
        // Clears the mode left in the shared add-device info; the product click handler sets it
        // again from the chosen product's model.
        UserInfo.addDeviceInfo.mode = ""
    }

    override fun showEmpty() {
        // Shows the loading dialog when one exists; hideLoading dismisses the same dialog.
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        // Only errorCode picks the toast text, and nothing is shown while the fragment has no
        // activity.
        activity?.also {
            ErrorToastHelper.instance.showErrorMessage(it, errorCode)
        }
    }

    /**
     * Kodein.lazy defers these bindings until the first instance lookup, which initView triggers.
     * The two bindings inside activity?.also are registered only if the activity is attached at
     * that moment, or mAdapter cannot be resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<AddDevicePresenter3>() with singleton {
            AddDevicePresenter3()
        }
        activity?.also {
            bind<DeviceTypeAdapter>() with singleton {
                val list = ArrayList<AddDeviceBean.DataBean>()
                DeviceTypeAdapter(it, list)
            }
            bind<IMulItemViewType<AddDeviceBean.ProductBean>>() with singleton {
                object : SimpleMulItemViewType<AddDeviceBean.ProductBean>() {
                    /**
                     * Items with showType 1 get view type 1 and the product title layout; every
                     * other item, null included, uses the picture layout.
                     */
                    override fun getItemViewType(position: Int, t: AddDeviceBean.ProductBean?): Int {
                        return if (t != null && t.showType == 1) 1 else 0
                    }

                    override fun getLayoutId(viewType: Int): Int {
                        return if (viewType == 1) R.layout.item_product_title else R.layout.item_device_type_pic
                    }
                }
            }
        }
        bind<AddDeviceAdapter>() with singleton {
            val list = ArrayList<AddDeviceBean.TypeBean>()
            // activity!! throws if this singleton is first created while the fragment is detached.
            return@singleton AddDeviceAdapter(activity!!, list)
        }
    }

    private val mAdapter by instance<DeviceTypeAdapter>()
    private var mDeviceTypeAdapter: DeviceTypePicAdapter by Delegates.notNull()
    private val mPresenter by instance<AddDevicePresenter3>()

    private val mTestAdapter by instance<AddDeviceAdapter>()
    private val mulItemViewType by instance<IMulItemViewType<AddDeviceBean.ProductBean>>()

    /**
     * Holds the tagId of the checked tag; it stays 0 until data arrives. Tag 3 marks the flow as
     * Bluetooth and selects image info with productId 2.
     */
    private var selectedTagId = 0


    override fun initView() {
        activity?.also {
            mPresenter.attachView(this)
            val manager = LinearLayoutManager(it)
            typeNameRv.layoutManager = manager
            // Rebuilds the tag list so only the clicked row is checked and records its tagId; for
            // example, clicking position 1 of three tags gives false, true, false.
            mAdapter.setOnItemClickListener { _, _, position ->
                val list = ArrayList<AddDeviceBean.DataBean>()
                mAdapter.items.also { data ->
                    data.forEachIndexed { index, i ->
                        i.check = index == position
                        list.add(i)
                        if (index == position) {
                            selectedTagId = i.tagId
                        }
                    }
                    mAdapter.items = list
                    mAdapter.notifyDataSetChanged()
                    // Reads productList after the reassignment; the list holds the same bean
                    // objects, so the index still matches.
                    val productList = mAdapter.items[position].productList
                    val manager = GridLayoutManager(activity, 3)
                    mTestAdapter.items = data[position].types
                    mTestAdapter.notifyDataSetChanged()
                    typeListRv.layoutManager = manager
                    typeListRv.adapter = mTestAdapter
                    // The lookup sizes cells from the clicked tag's productList; see
                    // AddDeviceListFragmentNotifyData.
                    manager.spanSizeLookup = AddDeviceListFragmentNotifyData(productList)
                }

            }
            typeNameRv.adapter = mAdapter
            val list = ArrayList<AddDeviceBean.ProductBean>()
            // Built with an empty list and a click listener that does nothing.
            mDeviceTypeAdapter = DeviceTypePicAdapter(it, list)
            mDeviceTypeAdapter.setOnItemClickListener { _, _, _ ->
            }


            // Tag 3 marks the add flow as Bluetooth; any other tag clears the flag.
            mTestAdapter.setOnProductClickListener productClickListener@{ data ->
                UserInfo.addDeviceInfo.isBlu = selectedTagId == 3
                UserInfo.addDeviceInfo.apply {
                    deviceType = data.type
                    materials = data.materials
                    networkWay = data.networkWay
                    productId = data.id
                    mode = data.model
                    brand = data.brand
                    addType = 1
                }
                // 扫码添加
                if (data.networkWay == 5) {
                    // The camera runtime permission is only checked on API 23 and above; older
                    // versions open the scanner directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.hasPermissions(this@AddDeviceListFragment.activity!!, Manifest.permission.CAMERA)) {
                            ViewUtils.startActivity(this@AddDeviceListFragment, ScanAllQRCodeActivity::class.java)
                        } else {
                            // The dialog's button requests CAMERA with request code 0, and
                            // onPermissionsGranted handles the result.
                            mPermissionDialog.show()
                        }
                    } else {
                        ViewUtils.startActivity(this@AddDeviceListFragment, ScanAllQRCodeActivity::class.java)
                    }
                } else {
                    // For non-QR products, the course URL is requested first. Then id "3" goes to
                    // SingleConnectActivity. Any other id looks up image info: productId 2 for the
                    // Bluetooth tag, 0 otherwise.
                    mPresenter.getCourseUrl(data.id, "1", "")
                    if (data.id != "3") {
                        var productId = 0
                        if (selectedTagId == 3) {
                            productId = 2
                        }
                        val imageInfoBean: ImageInfoBean? = UserInfo.imageInfoList.firstOrNull {
                            it.productId == productId
                        }
                        // With no matching image info, the help screen opens and currentImageInfo
                        // keeps its previous value.
                        if (imageInfoBean == null) {
                            ViewUtils.startActivity(this@AddDeviceListFragment, ProductHelpActivity::class.java)
                            return@productClickListener
                        }
                        UserInfo.currentImageInfo = imageInfoBean
                        ViewUtils.startActivity(this@AddDeviceListFragment, ConnectInfoActivity::class.java)
                    } else {
                        ViewUtils.startActivity(this@AddDeviceListFragment, SingleConnectActivity::class.java)
                    }
                }
            }
            // The list arrives asynchronously through showAddDeviceList.
            mPresenter.getDeviceTypePicInfoList("2")
            typeListRv.adapter = mTestAdapter
            // Starts as a single-column list; the first tag click replaces it with a grid.
            val typeListManager = LinearLayoutManager(it)
            typeListRv.layoutManager = typeListManager
            // The dialog is assigned here because the lateinit property throws if a product click
            // or a permission result reaches it first.
            mPermissionDialog = PermissionDialog(it).apply {
                setName(getString(R.string.permission_pic))
                setInfo(getString(R.string.permission_camera))
                setListenr {
                    PermissionUtils.requestPermissions(this@AddDeviceListFragment, getString(R.string.permission_camera), 0, Manifest.permission.CAMERA)

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_device_list
    }


    private lateinit var mPermissionDialog: PermissionDialog
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Code 0 matches the request made from the permission dialog. If CAMERA is among the
        // granted permissions the scanner opens, otherwise the dialog is shown again.
        if (requestCode == 0) {
            if (perms.isNotEmpty()) {
                if (perms.contains(Manifest.permission.CAMERA)) {
                    ViewUtils.startActivity(this, ScanAllQRCodeActivity::class.java)
                } else {
                    mPermissionDialog.show()
                }

            }
        }
    }

    override fun showAddDeviceList(list: List<AddDeviceBean.DataBean>) {
        // An empty list leaves both adapters unchanged. The cast requires the presenter to pass an
        // ArrayList.
        if (list.isNotEmpty()) {
            val data = list as ArrayList<AddDeviceBean.DataBean>
            // The first tag is checked by default and its tagId is remembered as the selection.
            val tagBean = data[0]
            tagBean.check = true
            data[0] = tagBean
            val tagId = tagBean.tagId
            selectedTagId = tagId
            mAdapter.items = data
            mAdapter.notifyDataSetChanged()
            val productList = tagBean.productList
            // Shows the first tag's types in typeListRv, which keeps its linear layout until a tag
            // is clicked.
            mTestAdapter.items = tagBean.types
            mTestAdapter.notifyDataSetChanged()
            GridLayoutManager(activity, 3)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    private class AddDeviceListFragmentNotifyData(val productList: ArrayList<AddDeviceBean.ProductBean>) : GridLayoutManager.SpanSizeLookup() {
        /**
         * Items with showType 1 take one of the three columns, and every other item fills the
         * whole row. For example, showType values 1, 1, 0 give spans 1, 1, 3.
         */
        override fun getSpanSize(position: Int): Int = if (productList[position].showType == 1) 1 else 3

    }
}
