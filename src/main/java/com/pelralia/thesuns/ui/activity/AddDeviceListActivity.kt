/*
 * Lets the user pick which device model to add. It asks the presenter for device types, shows them
 * in a three-column grid, and when one is tapped it stores that type and material number in
 * UserInfo.addDeviceInfo and opens ConnectIntroduceActivity. A radio group switches between the
 * grid and a serial-number input, whose Next button is enabled only while the input holds text.
 * The scan icon asks for camera permission and, once it is granted, opens ScanShareActivity; if
 * that screen returns RESULT_OK, this screen closes. While started, the screen also receives
 * EventBus download results and message events on the main thread.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.ClearEditText
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.common.ext.textString as getTextString
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.DeviceTypeView
import com.pelralia.thesuns.mvp.model.bean.DeviceListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.DeviceListPresenter
import com.pelralia.thesuns.ui.adapter.AddDeviceListAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import pub.devrel.easypermissions.EasyPermissions

/**
 * Des：设备型号
 */
class AddDeviceListActivity : BaseActivity(), DeviceTypeView, View.OnClickListener {

    /**
     * Resolved lazily from the kodein container below on first access, so each of these fields
     * gets one instance per container.
     */
    private  val mPresenter: DeviceListPresenter by instance()  //Presenter
    private  val mAdapter: AddDeviceListAdapter by instance()    //adapter
    private  val gridLayoutManager: GridLayoutManager by instance() //layout manager
    private  val mDialog: RemindTwoButtonDialog by instance()   //dialog

    /**
     * Watches the serial-number field (snEt) and keeps the Next button enabled only while that
     * field has text; it is attached in initData.
     */
    private  val listener: TextWatcher by instance()


    /**
     * Presenter callback that appends the loaded types to the adapter's existing data.
     */
    override fun showDeviceTypes(list: ArrayList<DeviceListBean.DeviceType>) {
        mAdapter.addAll(list)
    }


    /**
     * Kodein.lazy builds the bindings on first use, so the singletons are created only when a
     * field above is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceListPresenter>() with singleton { DeviceListPresenter() }
        bind<AddDeviceListAdapter>() with singleton {
            // The adapter starts with an empty list and is filled later through showDeviceTypes.
            val list = ArrayList<DeviceListBean.DeviceType>()
            AddDeviceListAdapter(this@AddDeviceListActivity, list, R.layout.item_add_device_layout)
        }
        // Three columns in a vertical, non-reversed grid.
        bind<GridLayoutManager>() with singleton { GridLayoutManager(this@AddDeviceListActivity, 3, RecyclerView.VERTICAL, false) }
        bind<TextWatcher>() with singleton {
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The views are looked up at callback time, so this works only after the
                    // layout is set and snEt and next exist in it.
                    val text = findViewById<Button>(R.id.next)
                    text.isEnabled = findViewById<ClearEditText>(R.id.snEt).getTextString().isNotEmpty()
                }
            }
        }
    }

    override fun initView() {
        // The view is attached before the load starts, and the matching detach is in onDestroy.
        mPresenter.attachView(this)
        mPresenter.loadDeviceTypes()
        // Assigning the layout manager before the adapter lets the RecyclerView lay out as soon as
        // it has data.
        findViewById<RecyclerView>(R.id.deviceListRv).layoutManager = gridLayoutManager      //布局
        findViewById<RecyclerView>(R.id.deviceListRv).adapter = mAdapter                         //适配器
    }

    override fun initData() {
        findViewById<ClearEditText>(R.id.snEt).addTextChangedListener(listener)
        findViewById<ImageView>(R.id.backIv).setImageResource(R.drawable.common_icon_close)
        findViewById<ImageView>(R.id.rightIconIv).setImageResource(R.drawable.common_nav_icon_scan_code)
        findViewById<ImageView>(R.id.rightIconIv).setVisible(true)
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.add_device)
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        // The scan icon and searchTv use the singleClick extension, while back and next use the
        // plain click listener; all of them route to onClick.
        findViewById<ImageView>(R.id.rightIconIv).setOnSingleClickListener(this)
        findViewById<RadioButton>(R.id.searchTv).setOnSingleClickListener(this)
        findViewById<Button>(R.id.next).setOnClickListener(this)
        mAdapter.setOnItemClickListener { itemView, viewType, position ->
            val deviceType = mAdapter.data[position]
            UserInfo.addDeviceInfo.type = deviceType.type
            UserInfo.addDeviceInfo.materialNumber = deviceType.materialNumber
            startActivity(ConnectIntroduceActivity::class.java)
        }
        findViewById<RadioGroup>(R.id.typeGroup)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        // The two radio buttons show either the model list or the manual-input
                        // layout, hiding the other one.
                        R.id.addTv -> {//显示型号列表
                            findViewById<LinearLayout>(R.id.inputLayout).setVisible(false)
                            findViewById<LinearLayout>(R.id.listLayout).setVisible(true)
                        }
                        R.id.searchTv -> {//输入型号按钮
                            findViewById<LinearLayout>(R.id.inputLayout).setVisible(true)
                            findViewById<LinearLayout>(R.id.listLayout).setVisible(false)
                        }
                    }
                }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Request code 0 matches the camera request made in onClick; the scanner opens only if
        // CAMERA is among the granted permissions, and request code 1 ties its result to
        // onActivityResult.
        if (requestCode == 0) {
            if (perms.isNotEmpty()) {
                if (perms.contains(Manifest.permission.CAMERA))
                    startActivityForResult(Intent(this, ScanShareActivity::class.java), 1)
            }
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        // A negative errorCode shows only a network-error toast. Any other code opens
        // DeviceConnectActivity with type 2 and a "content" message chosen by the code.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            val deviceType = "84713B40FD8F"
            //根据错误码选择提示内容
            when (errorCode) {
                108 -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error_1004))
                }
                1006 -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error_1006))
                }
                1002 -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error_1005))
                }
                1003 -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error_1003))
                }
                1004 -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error_1007))
                }
                133 -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error_1009))
                }
                107 -> {
                    if (deviceType == "KAMCP101") {
                        intent.putExtra("content", getString(R.string.distribution_network_error_1001))
                    } else {
                        intent.putExtra("content", getString(R.string.distribution_network_error_1002))
                    }
                }
                else -> {
                    intent.putExtra("content", getString(R.string.distribution_network_error))
                }
            }
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This finishes only for the scanner launched with code 1 that returned RESULT_OK; a
        // cancelled scan leaves this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_add_device_list

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rightIconIv -> {
                //扫描
                EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, *arrayOf(Manifest.permission.CAMERA))
            }
            R.id.backIv -> {
                finish()
            }
            R.id.next -> {
                findViewById<ClearEditText>(R.id.snEt).getTextString()
            }
        }
    }

    /**
     * super.onDestroy runs before the presenter is detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRetry() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            // Names are joined with commas and the localized suffix is appended, so a successList
            // of ["A","B"] gives "A,B" followed by the download_success text. Success and failure
            // each get their own long toast.
            showToast(content = event.successList.joinToString(",") + getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(content = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event builds its text with buildUpdateMessage and shows a new RemindDialog.
        val mContent = buildUpdateMessage(event)
        val dialog = RemindDialog(this, mContent)
        dialog.show()
    }

    public override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps this object registered only
        // once at a time, since EventBus rejects a second registration of the same subscriber. The
        // @Subscribe handlers above fire only while the screen is started.
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
