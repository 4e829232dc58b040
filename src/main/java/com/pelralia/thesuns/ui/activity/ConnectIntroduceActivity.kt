/*
 * Shows step-by-step connection instructions for the device type stored in
 * UserInfo.addDeviceInfo.type, and lets the user start adding that device by scanning or by typing
 * an identifier. A lazy Kodein container supplies per-type text arrays, matching picture lists,
 * the adapter and the layout manager. initView merges the text and pictures into DescribeBean rows
 * under an inflated header. The scan button asks for camera permission with request code 0, and
 * onPermissionsGranted opens the scan screen once that permission is granted. Between onStart and
 * onStop the activity also reacts to download results and message events posted on EventBus.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithExtra
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.showToast as showKoToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.DescribeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.DescribeAdapter
import kotlinx.android.synthetic.main.activity_connect_introduce.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions

class ConnectIntroduceActivity : BaseActivity(), View.OnClickListener {

    private val type501DescribeKey = "type_501_describe"
    private val type301DescribeKey = "type_301_describe"
    private val type102DescribeKey = "type_102_describe"
    private val type501DrawableKey = "type_501_drawable"
    private val type301DrawableKey = "type_301_drawable"
    private val type102DrawableKey = "type_102_drawable"

    /**
     * Every binding is a singleton within this activity's container, so each array, list, adapter
     * and layout manager is built once, on first access through the delegated properties below.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<Array<String>>(tag = type501DescribeKey) with singleton { resources.getStringArray(R.array.type_501_describe) }
        bind<Array<String>>(tag = type301DescribeKey) with singleton { resources.getStringArray(R.array.type_301_describe) }
        bind<Array<String>>(tag = type102DescribeKey) with singleton { resources.getStringArray(R.array.type_102_describe) }

        // Picture lists per step, matched by index to the describe entries
        bind<List<List<Int>?>>(tag = type501DrawableKey) with singleton {
            // Seven slots, one per instruction step: only steps 3 and 5 carry pictures and the
            // rest are null. initView indexes the built row list by these positions, so the
            // matching describe array must have at least seven entries or list[index] throws
            // IndexOutOfBoundsException.
            arrayListOf<ArrayList<Int>?>(
                    null,
                    null,
                    null,
                    arrayListOf(
                            R.drawable.type501_1,
                            R.drawable.type501_2
                    ),
                    null,
                    arrayListOf(
                            R.drawable.type501_3
                    ),
                    null
            )
        }
        bind<List<List<Int>?>>(tag = type301DrawableKey) with singleton {
            arrayListOf<ArrayList<Int>?>(
                    null,
                    null,
                    null,
                    arrayListOf(
                            R.drawable.type501_1,
                            R.drawable.type501_2
                    ),
                    null,
                    arrayListOf(
                            R.drawable.type501_3
                    ),
                    null
            )
        }
        bind<List<List<Int>?>>(tag = type102DrawableKey) with singleton {
            // Three slots read through the 102 keys, which initView uses for type "KAMCP101": step
            // 0 has no picture, and steps 1 and 2 get one picture each.
            arrayListOf<ArrayList<Int>?>(
                    null,
                    arrayListOf(
                            R.drawable.type501_1
                    ),
                    arrayListOf(
                            R.drawable.type501_3
                    )
            )
        }

        // The adapter starts with an empty list; initView replaces its items before attaching it
        // to the RecyclerView.
        bind<DescribeAdapter>() with singleton { DescribeAdapter(this@ConnectIntroduceActivity, ArrayList()) }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@ConnectIntroduceActivity) }
    }

    private val type_501_describe_data: Array<String> by instance(type501DescribeKey)
    private val type_301_describe_data: Array<String> by instance(type301DescribeKey)
    private val type_102_describe_data: Array<String> by instance(type102DescribeKey)
    private val type_501_drawable_data: List<List<Int>?> by instance(type501DrawableKey)
    private val type_301_drawable_data: List<List<Int>?> by instance(type301DrawableKey)
    private val type_102_drawable_data: List<List<Int>?> by instance(type102DrawableKey)
    private val mAdatper: DescribeAdapter by instance()
    private val linearLayoutManager: LinearLayoutManager by instance()

    override fun getLayoutId(): Int = R.layout.activity_connect_introduce

    override fun initView() {
        val list = ArrayList<DescribeBean>()
        // Type "KAMCP101" reads the 102 resources. Any type not listed here leaves the list empty,
        // so the screen shows only the header.
        when (UserInfo.addDeviceInfo.type) {
            "84713B40FD8F" -> {
                type_501_describe_data.forEach {
                    list.add(DescribeBean(ArrayList(), it))
                }
                // Each row was created with an empty picture list, and this loop overwrites it
                // with the slot at the same index, including null slots. For type 501, rows 3 and
                // 5 end up with two pictures and one picture respectively. Writing the bean back
                // stores the same object it just read.
                type_501_drawable_data.forEachIndexed { index, drawable ->
                    val bean = list[index]
                    bean.drawable = drawable
                    list[index] = bean
                }
            }
            "KAMCP301" -> {
                type_301_describe_data.forEach {
                    list.add(DescribeBean(ArrayList(), it))
                }
                type_301_drawable_data.forEachIndexed { index, drawable ->
                    val bean = list[index]
                    bean.drawable = drawable
                    list[index] = bean
                }
            }
            "KAMCP101" -> {
                type_102_describe_data.forEach {
                    list.add(DescribeBean(ArrayList(), it))
                }
                type_102_drawable_data.forEachIndexed { index, drawable ->
                    val bean = list[index]
                    bean.drawable = drawable
                    list[index] = bean
                }
            }
        }
        // The rows are set before the adapter is attached, and the header is added afterwards
        // through the adapter's addHeaderView.
        mAdatper.items = list
        recyclerView.adapter = mAdatper
        recyclerView.layoutManager = linearLayoutManager
        val headView = LayoutInflater.from(this).inflate(R.layout.describe_top_layout, null)
        mAdatper.addHeaderView(headView)
    }

    override fun initData() {
        backIv.setOnClickListener(this)
        scanLl.setOnSingleClickListener(this)
        inputTv.setOnSingleClickListener(this)
        mTitleTv.setText(R.string.add_device)
    }

    override fun onRetry() {

    }

    /**
     * Code 0 is the request code that the scan click passes to EasyPermissions. A navigation
     * happens only when CAMERA is among the granted permissions.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            0 -> {
                if (perms.isNotEmpty()) {
                    if (perms.contains(Manifest.permission.CAMERA)) {
                        if (UserInfo.addDeviceInfo.type == "KAMCP101") {
                            // KAMCP101 devices open the serial-number scanner with a fixed "type"
                            // extra, and every other type opens the MAC scanner.
                            launchActivityWithExtra(ScanSNActivity::class.java, "type", "84713B40FD8F")
                        } else {
                            launchActivity(ScanMacActivity::class.java)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> finish()
            R.id.scanLl -> {
                val perms = arrayOf(Manifest.permission.CAMERA)
                // The permission_msg string is used as the rationale text, and the grant comes
                // back through onPermissionsGranted with code 0.
                EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, *perms)
            }
            R.id.inputTv -> {
                // Both branches open the same input screen under the "type" key. KAMCP101 passes
                // InputSNActivity.initialFlag and all other types pass 0.
                if (UserInfo.addDeviceInfo.type == "KAMCP101") {
                    launchActivityWithExtra(InputSNActivity::class.java, "type", InputSNActivity.initialFlag)
                } else {
                    launchActivityWithExtra(InputSNActivity::class.java, "type", 0)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Successes and failures are shown as separate toasts, so a mixed result shows two. For
        // example, successList ["A","B"] produces "A,B" followed by the download_success text.
        if (result.successList.isNotEmpty()) {
            showKoToast(text = result.successList.joinToString(",") +
                    getString(R.string.download_success),
                    duration = 1
            )
        }
        if (result.errorList.isNotEmpty()) {
            showKoToast(text = result.errorList.joinToString(",") +
                    getString(R.string.download_failed),
                    duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each MessageEvent opens its own dialog, built from that event.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits delivery to the time the activity is
        // started, so events posted while it is stopped never reach these handlers. MAIN thread
        // mode lets both handlers create toasts and dialogs directly.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
