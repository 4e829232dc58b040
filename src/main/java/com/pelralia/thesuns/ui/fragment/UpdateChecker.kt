/*
 * Runs an app update check from a fragment with no view. launch adds it with a show flag, onAttach
 * asks UpdateCheckPresenter to check using the installed versionCode, and showUpdate compares the
 * returned version with that installed one. A newer version opens a forced or optional dialog
 * whose confirm button stores the download url, then either opens the unknown-sources settings
 * screen or binds UpdateService with that url. The ServiceConnection fills service, while isBound
 * lets onDestroy unbind before detaching the presenter. When nothing is newer, a toast appears
 * only if show was set.
 */
package com.pelralia.thesuns.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindLeftDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonLeftDialog
import app.view.UpdateView
import com.pelralia.thesuns.mvp.model.bean.UpdateBean
import app.presenter.UpdateCheckPresenter
import com.pelralia.thesuns.utils.UpdateService

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

//检测APP更新
class UpdateChecker : Fragment(), KodeinAware, UpdateView {

    private val mPresenter by instance<UpdateCheckPresenter>()

    override fun showEmpty() {

    }

    private var context: Context? = null
    /**
     * Each fragment instance builds its own container, so the singleton binding gives one
     * presenter per UpdateChecker, created on first access from onAttach.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<UpdateCheckPresenter>() with singleton { UpdateCheckPresenter() }
    }

    //是否需要反馈检查更新的信息
    var show: Boolean = false
    private var service: UpdateService? = null
    private var isBound = false
    var url: String = ""
    private var note: String = ""

    //服务连接器
    private val connection =
        object : ServiceConnection {

            override fun onServiceDisconnected(name: ComponentName?) {
                //do nothing
            }

            override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
                // A binder of any other type leaves service null, so a later bindUpdateService
                // call will try to bind again.
                val binder = iBinder as? UpdateService.LocalBinder
                service = binder?.service
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mPresenter.attachView(this)
        // Missing arguments leave show false, so an up-to-date result stays silent.
        arguments?.let {
            show = it.getBoolean("show")
        }

        this.context = context
        //检查更新需要掉接口
        val versionCode = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }
        // Maps versionCode to the server's decimal form: 180 becomes 1.8 and is sent as "1.8"; a
        // failed lookup gives -1, sent as "-0.01".
        val model = (versionCode / 100.0).toString()
        mPresenter.checkUpdate(model, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only when bindService reported success, because unbinding a connection that was
        // never bound throws IllegalArgumentException.
        if (isBound) {
            activity?.unbindService(connection)
            isBound = false
            service = null
        }
        mPresenter.detachView()
    }

    private val requestCode = 8

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked: granted starts the binding, while anything else,
        // including an empty array from a cancelled request, opens the unknown-sources settings
        // screen.
        if (requestCode == this.requestCode) {
            //权限申请获取成功
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //开始更新APP
                bindUpdateService()
            } else {
                //当没有给予允许下载APP时，去跳转到权限页面
                openUnknownSourcesSettings()
            }
        }
    }

    /**
     * 开始更新APP
     */
    fun bindUpdateService() {
        val serviceIntent = Intent(activity, UpdateService::class.java)
        serviceIntent.putExtra("url", url)
        // A non-null service means a connection already exists, so repeated confirm clicks do not
        // bind twice.
        if (service == null) {
            if (activity?.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE) == true) {
                isBound = true
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openUnknownSourcesSettings() {
        // The package: uri opens the settings screen on this app's own entry, and
        // FLAG_ACTIVITY_NEW_TASK allows starting it from the context kept in onAttach; with a null
        // context nothing starts.
        val packageUri = Uri.parse("package:" + context?.packageName)
        val openSettingsIntent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            packageUri
        )
        openSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(openSettingsIntent)
    }

    /**
     * 当成功获取到版本号时，返回该接口
     */
    override fun showUpdate(result: UpdateBean) {
        // Parses the server version as a number, so "1.80" becomes 1.8; a non-numeric string
        // throws NumberFormatException before any dialog appears.
        val version = result.data.version.toDouble()//"1.80"
        val url = result.data.url
        //先获取我当前安装的APP版本
        this.context?.let<Context, Unit> {
            note = result.data.note ?: ""
            val versionCode = try {
                val info = it.packageManager.getPackageInfo(it.packageName, 0)
                info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                -1
            }
            //如果有最新版本
            val mVersion = versionCode / 100.0
            // With server 1.80 and installed 180, 1.8 > 1.8 is false and no dialog appears;
            // installed 175 gives 1.75 and the dialog shows. A failed lookup gives -0.01, so any
            // non-negative server version counts as newer.
            if (version > mVersion) {
                // force selects a single-button dialog that cannot be cancelled, leaving the user
                // only the update action.
                if (result.data.force) {
                    if (this.context == null)
                        return
                    //强制更新
                    activity?.let { fragmentActivity ->
                        val tempNote = if (note.isEmpty()) {
                            getString(R.string.find_update)
                        } else {
                            note
                        }
                        val msg = getString(R.string.find_update)
                        val dialog = RemindLeftDialog(fragmentActivity, tempNote, msg, true)
                        dialog.setSure(getString(R.string.update_now))
                        dialog.setCancelable(false)
                        dialog.setmClickListener {
                            // Stored before branching so a later bindUpdateService, including the
                            // one after a granted permission result, sends this address.
                            this@UpdateChecker.url = url
                            // From Android O, installing packages needs the per-app
                            // unknown-sources permission, so without it the user is sent to
                            // settings instead of binding the service.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && this@UpdateChecker.context?.packageManager?.canRequestPackageInstalls() == false
                            ) {
                                openUnknownSourcesSettings()
                            } else {
                                bindUpdateService()
                            }
                        }
                        dialog.show()
                    } ?: throw NullPointerException()
                } else {
                    //提示是否更新
                    this.context?.let { activity ->
                        val note1 = if (note.isEmpty()) {
                            activity.getString(R.string.find_update)
                        } else {
                            note
                        }
                        val msg = activity.getString(R.string.find_update)
                        val dialog = RemindTwoButtonLeftDialog(activity, note1, msg)
                        dialog.setSure(getString(R.string.update_now))
                        dialog.setCancel(getString(R.string.cancel_update))
                        //开始去执行更新
                        dialog.setOnDialogButtonClickListener {
                                this@UpdateChecker.url = url
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    && !activity.packageManager.canRequestPackageInstalls()
                                ) {
                                    openUnknownSourcesSettings()
                                } else {
                                    bindUpdateService()
                                }
                        }
                        //取消更新
                        dialog.setOnCancelListener(RemindTwoButtonLeftDialog.OnDialogClickListener {
                                // Cancelling removes this fragment, which leads to onDestroy and
                                // the presenter detach; commitAllowingStateLoss lets the removal
                                // run even after the activity saved its state.
                                this@UpdateChecker.activity?.supportFragmentManager
                                    ?.beginTransaction()
                                    ?.remove(this@UpdateChecker)
                                    ?.commitAllowingStateLoss()
                        })
                        dialog.show()
                    }
                }
            } else {
                //如果是否去反馈是否更新，那么就弹出已经是最新版本
                if (show) {
                    Toast.makeText(
                        this.context, getString(R.string.new_version_now), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    companion object {
        /**
         * Adds the fragment without a container or tag, so it shows no view; commit is
         * asynchronous, and the check starts once the transaction runs and onAttach is called.
         */
        fun launch(fragmentActivity: FragmentActivity, show: Boolean) {
            val fragment = UpdateChecker()
            val bundle = Bundle()
            bundle.putBoolean("show", show)
            fragment.arguments = bundle
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            //fragment提交之后，进入onAttach()方法，触发检测更新
            transaction.add(fragment, null).commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
