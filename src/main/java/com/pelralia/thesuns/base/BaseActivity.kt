/*
 * Provides an abstract base activity that, on creation, registers itself in a shared activity
 * stack, sets the subclass layout and pads any toolbar below the status bar. It then runs the
 * subclass hooks initView, initData, start and onRetry, in that order. On destroy it leaves the
 * stack and, once the stack is empty, posts a check task 500 ms later. Permission results go to
 * EasyPermissions, whose denial callback builds a rationale from the denied permissions and shows
 * an app-settings dialog when any of them is permanently denied.
 */
package com.pelralia.thesuns.base

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import app.view.util.ViewUtils
import app.data.store.DeviceCache
import app.device.util.ActivityStack
import app.device.util.StackCheckTask
import com.pelralia.thesuns.utils.StatusBarHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.MultipleStatusView
import com.pelralia.thesuns.common.dialog.LoadingDialog
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

/**
 * Activity基类
 */

abstract class BaseActivity : RxAppCompatActivity(), EasyPermissions.PermissionCallbacks, KodeinAware {

    /**
     * Kodein.lazy with an empty block declares no bindings at this level.
     */
    override val kodein: Kodein = Kodein.lazy {
    }

    /**
     * Subclasses assign this during initView or initData, because onCreate attaches retryListener
     * only after those hooks have returned; a later assignment gets no listener.
     */
    protected var statusView: MultipleStatusView? = null

    protected val retryListener = View.OnClickListener {
        onRetry()
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(mEditText: EditText, mContext: Context) {
        (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((mEditText).windowToken, 0)
    }


    /**
     * The result string is a format with two arguments: the device label, which is the cached name
     * for the mac or else the mac itself, and the device type label.
     */
    protected fun buildUpdateMessage(event: MessageEvent): String {
        val result = if (event.result) getString(R.string.update_result_success) else getString(R.string.update_result_failed)
        val deviceType = when {
            // A type of "MCU" wins regardless of deviceType; for example, type "MCU" on a pad
            // still yields "MCU".
            event.type == "MCU" -> {
                "MCU"
            }
            // Checked only when the type is not "MCU"; every other device falls through to "DTU".
            ViewUtils.isAndroidPad(event.deviceType) -> {
                getString(R.string.android_pad)
            }
            else -> {
                "DTU"
            }
        }
        return String.format(result, DeviceCache.devices[event.mac] ?: event.mac, deviceType)
    }

    /**
     * Allocated on the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View>? = null

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> getCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // An id missing from the layout stores null, so the next call finds null again and repeats
        // the lookup.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        // as? yields null when the stored view is not a T, instead of throwing.
        return view as? T
    }

    /**
     * The dialog is constructed on the first read of loadingDialog, not when the activity is
     * created.
     */
    private val loadingDialogLazy = lazy {
        LoadingDialog(this)
    }

    protected val loadingDialog by loadingDialogLazy

    /**
     * 设置布局
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 初始化Data
     */
    abstract fun initData()

    /**
     * 点击重试
     */
    abstract fun onRetry()

    /** A subclass's own start step; does nothing unless overridden. */
    open fun start() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //将activity加入activitiStack 用于退出APP
        ActivityStack.activityStack.push(this)
        MyApplication.instance
        // A layout is set only for ids above 0; a subclass returning 0 sets no content view, so
        // every cached-view lookup below finds nothing.
        getLayoutId().takeIf {
            it > 0
        }?.let {
            setContentView(it)
        }
        (getCachedView<LinearLayout>(R.id.toolbar))?.let {
            // Each toolbar id present in the layout gets the black status bar and padding; if both
            // ids exist, both blocks run.
            StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, true)
            StatusBarHelper.setToolbarPadding(this, getCachedView<LinearLayout>(R.id.toolbar)!!)
        }

        (getCachedView<LinearLayout>(R.id.mToolBar))?.let {
            StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, true)
            StatusBarHelper.setToolbarPadding(this, getCachedView<LinearLayout>(R.id.mToolBar)!!)
        }

        initView()
        initData()
        start()
        // onRetry runs once here, so the first load goes through the same path as the retry
        // button.
        onRetry()
        statusView?.setOnClickListener(retryListener)

    }

    override fun onDestroy() {
        super.onDestroy()
        //退出时把activity移出activityStack
        ActivityStack.activityStack.remove(this)
        //如果activityStack的activity数量为0了，则代表程序退出
        ActivityStack.activityStack.takeIf {
            it.size == 0
        }?.let {
            // Handler() without a looper argument uses the calling thread's looper, here the main
            // thread.
            Handler().postDelayed(StackCheckTask.instance, 500)
        }
    }

    /**
     * Activity申请权限回调
     *
     * @param requestCode  requestCode
     * @param permissions  权限
     * @param grantResults 是否允许此次权限
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are also handed to EasyPermissions so it can route them to the
        // callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 成功打开权限
     *
     * @param requestCode 请求码
     * @param perms       请求的权限
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    /**
     * 权限被拒
     *
     * @param requestCode 请求码
     * @param perms       请求的权限
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //请求的动态权限处理
        val tip = getString(R.string.permission_sure)
        // Labels are added in a fixed order of storage, location, camera; other permissions add
        // nothing, so the joined text can be empty.
        val permissionList = arrayListOf<String>()
        if (perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionList.add(getString(R.string.save_permission))
            }
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionList.add(getString(R.string.location))
            }
            if (perms.contains(Manifest.permission.CAMERA)) {
                permissionList.add(getString(R.string.camera_permission))
            }
        }
        val permission = permissionList.joinToString(",")
        val rationale = String.format(tip, permission)
        //是否勾选了不再提示
        if (PermissionHelper.newInstance(this).somePermissionPermanentlyDenied(perms)) {
            // Only a permanently denied permission leads to the dialog; an ordinary denial is only
            // used to build the unused-otherwise rationale text.
            val againTip = getString(R.string.permission_request)
            val pos = getString(R.string.sure)
            val neg = getString(R.string.cancel)
            // Each text falls back to the library's or the platform's default string when the
            // app's own string is empty.
            AppSettingsDialog.Builder(this)
                    .setRationale(if (TextUtils.isEmpty(rationale)) getString(pub.devrel.easypermissions.R.string.rationale_ask_again) else rationale)
                    .setTitle(if (TextUtils.isEmpty(againTip)) getString(pub.devrel.easypermissions.R.string.title_settings_dialog) else againTip)
                    .setPositiveButton(if (TextUtils.isEmpty(pos)) getString(android.R.string.ok) else pos)
                    .setNegativeButton(if (TextUtils.isEmpty(neg)) getString(android.R.string.cancel) else neg)
                    .build()
                    .show()
        }
    }

    override fun onStop() {
        super.onStop()
    }
}
