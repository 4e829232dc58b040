/*
 * Scans over Bluetooth for nearby devices whose names start with "S-" or "TH-", lists them, and
 * starts the add-device flow for the one the user taps. setState drives a screen with four states:
 * select, searching, found and failed. Entering searching launches a multi-task scan, and its
 * results collect in bluList through onDeviceFounded until onSearchStopped shows either the list
 * or the failure panel. A tap takes the mode from the device name, writes it into the shared
 * UserInfo.addDeviceInfo, and asks AddDevicePresenter5 to check an id built from the device's MAC.
 * The presenter answers through showCheckSn, which opens the Wi-Fi, help or QR scanner screen, or
 * through showError, which maps error codes to result screens.
 */
package com.pelralia.thesuns.ui.fragment

import android.Manifest
import android.content.Intent
import android.net.wifi.WifiInfo
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ext.singleClick as setOnClick
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import app.common.ext.startActivity as startActivityWithContent
import app.common.ext.startActivity as startActivityWithMap
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.blelink.DeviceLinkListener
import com.pelralia.thesuns.blelink.LinkEvent
import com.pelralia.thesuns.blelink.LinkStatus
import com.pelralia.thesuns.blelink.ScannedDevice
import com.pelralia.thesuns.blelink.v1.BleLinker
import com.pelralia.thesuns.common.dialog.PermissionDialog
import app.view.CheckSnView
import com.pelralia.thesuns.mvp.model.bean.BluBean
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.DataListBean
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.AddDevicePresenter5
import com.pelralia.thesuns.ui.activity.ConnectResultActivity
import com.pelralia.thesuns.ui.activity.ConnectWifiActivity
import com.pelralia.thesuns.ui.activity.DeviceConnectActivity
import com.pelralia.thesuns.ui.activity.InfoListActivity
import com.pelralia.thesuns.ui.activity.ProductHelpActivity
import com.pelralia.thesuns.ui.activity.ScanAllQRCodeActivity
import com.pelralia.thesuns.ui.adapter.BluAdapter
import app.device.util.CommonUtils
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.SearchTask
import com.inuker.bluetooth.library.search.response.SearchResponse
import com.inuker.bluetooth.library.utils.BluetoothUtils
import kotlinx.android.synthetic.main.fragment_blu_search.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions

/**
 * The BleLinker is only reset, given this fragment as its listener, and closed in onDestroy. The
 * link callback overrides further down have empty bodies.
 */
class BluSearchFragment : BaseFragment(), View.OnClickListener, DeviceLinkListener,
    SearchResponse, CheckSnView {

    /**
     * Bindings are resolved on first access of the delegated properties below, and singleton gives
     * one instance per this fragment's Kodein. The activity!! calls need the fragment to be
     * attached at that moment.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<BleLinker>() with singleton { BleLinker.getInstance(activity) }
        bind<BluetoothClient>() with singleton {
            BluetoothClient(activity)
        }
        bind<BluAdapter>() with singleton {
            BluAdapter(
                activity!!, arrayListOf()
            )
        }
        bind<AddDevicePresenter5>() with singleton {
            AddDevicePresenter5(activity!!)
        }
    }

    private val mBleLinker by instance<BleLinker>()
    private val mClient by instance<BluetoothClient>()

    private val mAdapter by instance<BluAdapter>()
    private val mPresenter by instance<AddDevicePresenter5>()

    /**
     * Holds the last value passed to setState. 0 means no state has been set yet, and
     * onDisplayChanged handles it like select by starting a fresh search.
     */
    private var selectionMode = 0
    private val stateSelect = 1
    private val stateSearching = 2
    private val stateFound = 3
    private val stateFailed = 4

    /**
     * Devices found during the current scan, cleared each time searching starts.
     */
    private val bluList = arrayListOf<BluBean>()
    private lateinit var mPermissionDialog: PermissionDialog

    override fun getLayoutId(): Int {
        return R.layout.fragment_blu_search
    }

    override fun loadData() {

    }

    /**
     * The found list stays on screen across visibility changes. Otherwise, hiding falls back to
     * select, and showing restores a saved searching or failed state, or starts searching from 0
     * or select. For example, selectionMode 4 shows the failure panel again without scanning,
     * while selectionMode 2 re-runs setState(2), which starts a new scan.
     */
    override fun onDisplayChanged(visible: Boolean) {
        if (selectionMode != stateFound) {
            if (!visible) {
                setState(stateSelect)
            } else if (selectionMode > 0 && selectionMode != stateSelect) {
                setState(selectionMode)
            } else {
                setState(stateSearching)
            }
        }
    }

    override fun onUserVisible() = onDisplayChanged(true)

    override fun onHiddenChanged(hidden: Boolean) = onDisplayChanged(!hidden)

    override fun initView() {
        bluTv.setOnClick(this)
        startBluBtn.setOnClick(this)
        bluSearchTv.setOnClick(this)
        bluSearchTv1.setOnClick(this)
        retry_btn.setOnClick(this)
        mBleLinker.reset()
        mBleLinker.setOnLinkListener(this)

        activity?.let {
            CommonUtils.applyShadow(15, it, bluRv)
            bluRv.layoutManager = LinearLayoutManager(it)
            mAdapter.setOnItemClickListener { view, viewType, position ->
                val item = mAdapter.items[position]
                val userInfo = UserInfo
                userInfo.addDeviceInfo.name = item.name
                userInfo.addDeviceInfo.bleName = item.name
                // The mode is the second dash-separated part and exists only when there are at
                // least three parts: "S-A1-3F" gives "A1", while "S-A1" gives "".
                val arraySplit = item.name.split("-")
                val mode = if (arraySplit.size > 2) arraySplit[1] else ""
                // Once a mode is stored from an earlier choice, a device with a different mode is
                // refused with the 1006 error screen and no check is sent.
                if (userInfo.addDeviceInfo.mode.isNotEmpty()) { //如果之前已经有选择过模具
                    if (userInfo.addDeviceInfo.mode != mode) {
                        val intent = Intent(activity, DeviceConnectActivity::class.java)
                        intent.putExtra("type", 2)
                        intent.putExtra(
                            "content",
                            getString(R.string.distribution_network_error_1006)
                        )
                        startActivity(intent)
                        return@setOnItemClickListener
                    }
                }
                userInfo.addDeviceInfo.mode = mode
                userInfo.addDeviceInfo.networkWay = 3
                // Colons are stripped before conversion, so "AA:BB:CC:DD:EE:FF" becomes
                // "AABBCCDDEEFF". The presenter replies through showCheckSn or showError.
                val mac = item.mac.replace(":", "")
                val s = "${mac}--------------"
                Log.e("blu", "$s${CommonUtils.convertMacToId(mac)}-----------------")
                mPresenter.checkDeviceMac(CommonUtils.convertMacToId(mac))
            }
            bluRv.adapter = mAdapter
        }

        mPresenter.attachView(this)
        mPermissionDialog = PermissionDialog(activity!!)
        mPermissionDialog.setName(getString(R.string.permission_pic))
        mPermissionDialog.setInfo(getString(R.string.permission_camera))
        // Request code 0 here is the one onPermissionsGranted checks for.
        mPermissionDialog.setListenr {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_camera),
                0,
                Manifest.permission.CAMERA
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retry_btn -> {
                setState(stateSearching)
            }
            // Help opens only when UserInfo.appUses has entries. Each key-value pair becomes an
            // InfoDataBean with its flag set to true.
            R.id.bluSearchTv, R.id.bluTv, R.id.bluSearchTv1 -> {
                val help = UserInfo.appUses
                if (!help.isNullOrEmpty()) {
                    val arrayList = arrayListOf<InfoBean.InfoDataBean>()
                    for (info in help) {
                        arrayList.add(InfoBean.InfoDataBean(info.key, info.value, true))
                    }
                    val bean = InfoBean(getString(R.string.use_help), arrayList)
                    startActivityWithContent(InfoListActivity::class.java, "content", bean)
                }
            }
            R.id.startBluBtn -> {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only the request made with code 0 is handled. If CAMERA is missing from the granted
        // list, the explanation dialog is shown again.
        if (requestCode == 0 && perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.CAMERA))
                startActivity(ScanAllQRCodeActivity::class.java)
            else
                mPermissionDialog.show()
        }
    }

    override fun onSearchStarted() {
    }

    override fun onSearchCanceled() {
    }

    /**
     * An empty bluList leads to the failed panel, whose retry button starts searching again.
     */
    override fun onSearchStopped() {
        waveView.stopWave()
        if (bluList.isNotEmpty()) {
            setState(stateFound)
            mAdapter.items = bluList
            mAdapter.notifyDataSetChanged()
        } else {
            setState(stateFailed)
        }
    }

    override fun onDeviceFounded(result: SearchResult?) {
        result?.let {
            // Skips results whose name is the literal "NULL", then keeps only the "S-" and "TH-"
            // prefixes. A missing device address becomes an empty MAC.
            if (it.name != "NULL") {
                val scanName = it.name
                if (scanName.startsWith("S-") || scanName.startsWith("TH-")) {
                    val scanMac = it.device?.address ?: ""
                    val bleBean = BluBean(scanName, scanMac)
                    // contains compares through BluBean's equals, which decides whether repeated
                    // reports of one device from several scan tasks become a single entry.
                    if (!bluList.contains(bleBean)) {
                        bluList.add(bleBean)
                    }
                }
            }
        }
    }

    fun openScanner() {
        // Runtime permissions exist from API 23, so older systems open the scanner directly. Newer
        // ones first show the explanation dialog when the camera is not granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (EasyPermissions.hasPermissions(activity!!, Manifest.permission.CAMERA))
                startActivity(ScanAllQRCodeActivity::class.java)
            else
                mPermissionDialog.show()
        } else {
            startActivity(ScanAllQRCodeActivity::class.java)
        }
    }

    override fun showError(msg: String, code: Int) {
        // msg selects the error family and code gives the detail: "1" is ignored, "2" routes by
        // code, "3" shows a toast, and any other msg acts only on negative codes.
        when (msg) {
            "1" -> {
            }
            "2" -> {
                // Code 121 leads to the bind-failure result screen, and 107 sends the user to the
                // QR scanner.
                if (code == 121) {
                    val map = HashMap<String, String>()
                    map["type"] = "1"
                    map["content"] = getString(R.string.devie_bind_error)
                    startActivityWithMap(ConnectResultActivity::class.java, map)
                } else if (code == 107) {
                    openScanner()
                } else {
                    val intent = Intent(activity, DeviceConnectActivity::class.java)
                    intent.putExtra("type", 2)
                    // Codes do not always match the number in their text's name: 1002 shows
                    // error_1005 and 1004 shows error_1007. Unlisted codes get the generic text.
                    val content = when (code) {
                        108 -> R.string.distribution_network_error_1004
                        133 -> R.string.distribution_network_error_1009
                        1006 -> R.string.distribution_network_error_1006
                        1002 -> R.string.distribution_network_error_1005
                        1003 -> R.string.distribution_network_error_1003
                        1004 -> R.string.distribution_network_error_1007
                        else -> R.string.distribution_network_error
                    }
                    intent.putExtra(
                        "content",
                        getString(content)
                    )
                    startActivity(intent)
                }
            }
            "3" -> {
                showToast(R.string.add_error_msg)
            }
            else -> {
                if (code < 0) {
                    val intent = Intent(activity, DeviceConnectActivity::class.java)
                    intent.putExtra("type", 2)
                    intent.putExtra(
                        "content",
                        getString(R.string.distribution_network_error_1003)
                    )
                    startActivity(intent)
                }
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // The linker is closed with the fragment, while the presenter is detached later, in
        // onDetach.
        mBleLinker.close()
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.detachView()
    }

    override fun onLinkStatus(status: LinkStatus?) {
    }

    override fun logLinkEvent(event: LinkEvent?) {
    }

    override fun onWifiInfo(enabled: Boolean, name: String?, info: WifiInfo?) {
    }

    override fun onLinkStart() {
    }

    override fun onLinkStop() {
    }

    override fun showDataList(result: DataListBean) {
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroyView() {
        // The scan is stopped before the views go away, since the search callbacks touch waveView
        // and the state layouts.
        mClient.stopSearch()
        super.onDestroyView()
    }

    override fun showLoading() {
        loadingDialog?.show()

    }

    override fun showCheckSn(result: CheckSnBean, mac: String) {
        UserInfo.addDeviceInfo.networkWay = result.networkWay
        UserInfo.addDeviceInfo.sn = result.sn
        UserInfo.addDeviceInfo.standard = result.standard
        UserInfo.addDeviceInfo.mac = mac
        // Picks the image entry by templateType and falls back to productId 1. The !! throws if
        // neither exists, so imageInfoList must hold a productId 1 entry.
        val currentItem =
            UserInfo.imageInfoList.find { it.productId == result.templateType } ?: UserInfo.imageInfoList.find { it.productId == 1 }!!
        UserInfo.currentImageInfo = currentItem

        val weekUnit = result.sn!!.substring(0, 9)
        val materials = UserInfo.addDeviceInfo.materials

        // Rebuilds the BLE name from the brand, the stored mode and the last two MAC characters:
        // brand 1, mode "A1" and mac "AABBCCDDEEFF" give "S-A1-FF". Other brands keep the name
        // taken from the tapped item.
        if (result.brand?.toInt() == 1) {
            UserInfo.addDeviceInfo.bleName =
                "S-${UserInfo.addDeviceInfo.mode}-${mac.substring(mac.length - 2, mac.length)}"
        } else if (result.brand?.toInt() == 2) {
            UserInfo.addDeviceInfo.bleName =
                "TH-${UserInfo.addDeviceInfo.mode}-${mac.substring(mac.length - 2, mac.length)}"
        }

        // With no materials stored, productId comes from the check result and productTag may
        // replace the image chosen above. productTag 3 continues the setup, and any other tag goes
        // to the QR scanner.
        if (materials.isNullOrEmpty()) {
            UserInfo.addDeviceInfo.productId = result.productId
            UserInfo.addDeviceInfo.mode = UserInfo.addDeviceInfo.mode
            UserInfo.addDeviceInfo.brand = UserInfo.addDeviceInfo.brand
            UserInfo.imageInfoList.find { it.productId == result.productTag }?.let {
                UserInfo.currentImageInfo = it
            }
            if (result.productTag == 3) {
                val materialInfo = UserInfo.imageInfoList.find { it.productId == 3 }
                materialInfo?.let { UserInfo.currentImageInfo = it }
                // addType 1 continues to Wi-Fi setup. Anything else is set to 2, the tutorial for
                // this product is requested, and the help screen opens.
                if (UserInfo.addDeviceInfo.addType == 1) {
                    startActivity(ConnectWifiActivity::class.java)
                } else {
                    UserInfo.addDeviceInfo.addType = 2
                    mPresenter.loadCourse(UserInfo.addDeviceInfo.productId, "2", "")
                    startActivity(ProductHelpActivity::class.java)
                }

            } else {
                openScanner()
            }
        } else {
            // With materials already stored, the productTag check is skipped and only addType
            // decides the next screen.
            if (UserInfo.addDeviceInfo.addType == 1) {
                startActivity(ConnectWifiActivity::class.java)
            } else {
                UserInfo.addDeviceInfo.addType = 2
                mPresenter.loadCourse(UserInfo.addDeviceInfo.productId, "2", "")
                startActivity(ProductHelpActivity::class.java)
            }
        }
    }

    override fun onCheckSn(snBean: CheckSnBean) {
    }

    override fun onDeviceFound(device: ScannedDevice?) {
    }

    override fun onToggle(mac: String, on: Boolean) {
    }

    /**
     * Each of the four state values shows exactly one panel, and any other value hides all four.
     */
    fun setState(mode: Int) {
        selectionMode = mode
        bluBtnLl.setVisible(mode == stateSelect)
        searchLayout.setVisible(mode == stateSearching)
        contentLl.setVisible(mode == stateFound)
        failedLl.setVisible(mode == stateFailed)

        // Builds the scan plan. With BLE support it has three 3000 ms type-2 tasks, one 5000 ms
        // type-1 task and one 2000 ms type-2 task, 16000 ms in all. Without BLE support only the
        // 5000 ms task runs.
        if (mode == stateSearching) {
            val list = arrayListOf<SearchTask>()
            for (i in 0..2) {
                if (BluetoothUtils.isBleSupported()) {
                    list.add(SearchTask().apply {
                        searchType = 2
                        searchDuration = 3000
                    })
                }
            }
            list.add(SearchTask().apply {
                searchType = 1
                searchDuration = 5000
            })

            if (BluetoothUtils.isBleSupported()) {
                list.add(SearchTask().apply {
                    searchType = 2
                    searchDuration = 2000
                })
            }

            mClient.search(
                SearchRequest().apply { this.tasks = list },
                this
            )

            mClient.openBluetooth()

            waveView.wave()
            // Emptying the list makes onSearchStopped judge only the devices reported by this
            // scan.
            bluList.clear()
        }
    }
}
