/*
 * Provides an abstract base fragment that inflates the subclass layout and loads data lazily.
 * loadData runs once, when the fragment is both marked visible and has its view created, whichever
 * happens second. onUserVisible runs after view creation and on every later visible hint. After
 * view creation it makes a loading dialog for the host activity and wires statusView's retry
 * button to loadData. Permission results go to EasyPermissions; a permanently denied permission
 * opens an app-settings dialog, as in the activity base class.
 */
package com.pelralia.thesuns.base

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.MultipleStatusView
import com.pelralia.thesuns.common.dialog.LoadingDialog
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

/**
 * Fragment基类
 */

abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks, KodeinAware {

    /**
     * The empty block declares no bindings here.
     */
    override val kodein: Kodein = Kodein.lazy {
    }

    //标志位，标志已经初始化完成
    private var viewCreated: Boolean = false
    //是否已被加载过一次，第二次就不再去请求数据了
    private var dataLoaded: Boolean = false
    //是否已执行onCreateView
    private var viewInflated: Boolean = false

    protected var loadingDialog: LoadingDialog? = null

    /**
     * Must be set inside initView, since onViewCreated attaches the retry listener right after
     * initView returns.
     */
    var statusView: MultipleStatusView? = null

    private val retryListener = View.OnClickListener {
        loadData()
    }

    /**
     * 设置布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 加载数据
     */
    abstract fun loadData()

    /**
     * 进入可见状态调用
     */
    protected open fun onUserVisible() {

    }

    /**
     * May arrive before the view exists, for example from a pager; lazyLoad then does nothing and
     * onViewCreated performs the load later.
     */
    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        }
        // Before onCreateView has run, a visible hint triggers only the lazy-load check, not
        // onUserVisible.
        if (isVisibleToUser && viewInflated) {
            onUserVisible()
        }
    }

    /**
     * Example: hint true, then view created, loads in onViewCreated; view created, then hint true,
     * loads here from setUserVisibleHint; any later call is blocked by dataLoaded. userVisibleHint
     * is true by default, so a fragment that never gets a hint loads in onViewCreated.
     */
    private fun lazyLoad() {
        if (userVisibleHint && viewCreated && dataLoaded.not()) {
            loadData()
            // The flag is set after loadData returns and is never reset, so a view recreated on
            // the same instance reloads only through the retry button.
            dataLoaded = true
        }
    }

    /**
     * 重写这个方法返回布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks that the view exists, which setUserVisibleHint checks before calling
        // onUserVisible.
        viewInflated = true
        // Inflating against the container keeps the root's layout params from the XML, without
        // attaching it.
        val view = inflater.inflate(getLayoutId(), container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        initView()
        lazyLoad()
        // Called here whatever the visibility hint is, including for a fragment currently marked
        // not visible.
        onUserVisible()
        // loadingDialog stays null until this point and also when no activity is attached.
        activity?.let {
            // The dialog exists only after onViewCreated with an attached activity;
            // loadingDialog is null before that.
            loadingDialog = LoadingDialog(it)
        }
        statusView?.run {
            setOnRetryClickListener(retryListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()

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
        // Results are forwarded so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 成功打开权限
     *
     * @param requestCode 请求码
     * @param perms       请求的权限
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    /**
     * 权限被拒
     *
     * @param requestCode 请求码
     * @param perms       请求的权限
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        //请求的动态权限处理
        val tip = getString(R.string.permission_sure)
        // Labels here follow the order camera, location, storage, unlike the activity version.
        val permissionList = arrayListOf<String>()
        if (perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.CAMERA)) {
                permissionList.add(getString(R.string.camera_permission))
            }
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionList.add(getString(R.string.location))
            }
            if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionList.add(getString(R.string.save_permission))
            }
        }
        val permission = permissionList.joinToString(",")
        val rationale = String.format(tip, permission)
        //是否勾选了不再提示
        if (PermissionHelper.newInstance(this).somePermissionPermanentlyDenied(perms)) {
            val againTip = getString(R.string.permission_request)
            val pos = getString(R.string.sure)
            val neg = getString(R.string.cancel)
            // The context!! fallbacks are evaluated only when the matching app string is empty.
            AppSettingsDialog.Builder(this)
                    .setRationale(if (TextUtils.isEmpty(rationale)) context!!.getString(pub.devrel.easypermissions.R.string.rationale_ask_again)
                    else rationale)
                    .setTitle(if (TextUtils.isEmpty(againTip)) context!!.getString(pub.devrel.easypermissions.R.string.title_settings_dialog)
                    else againTip)
                    .setPositiveButton(if (TextUtils.isEmpty(pos)) context!!.getString(android.R.string.ok) else pos)
                    .setNegativeButton(if (TextUtils.isEmpty(neg)) context!!.getString(android.R.string.cancel) else neg)
                    .build()
                    .show()
        }
    }
}
