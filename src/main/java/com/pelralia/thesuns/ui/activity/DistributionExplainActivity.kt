/*
 * Explains the device distribution step, then only lets the user move on to ConnectWifiActivity
 * once location access is in place. Pressing next requests both coarse and fine location
 * permissions on API 23 and up, using request code 0. Either the grant callback or, on older
 * versions, the direct path ends in checkLocationSettings. That method opens the next screen, or
 * shows a dialog pointing at the system location settings. While started, the activity is
 * subscribed to EventBus: download results become toasts and message events become a reminder
 * dialog.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import kotlinx.android.synthetic.main.activity_distribution_explain.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions

class DistributionExplainActivity : BaseActivity(), View.OnClickListener {

    /**
     * The dialog is a lazy singleton for this activity, so repeated next presses reuse one
     * instance, and each checkLocationSettings call replaces its listener before showing it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@DistributionExplainActivity, getString(R.string.need_location), "")
        }
    }

    private val mDialog: RemindTwoButtonDialog by instance()

    override fun getLayoutId() = R.layout.activity_distribution_explain

    override fun initView() {
        intent?.let {
            val content = it.getStringExtra("content") ?: ""
            // The content extra fills both placeholders of connect_msg3; a missing extra leaves
            // both empty instead of failing.
            val msg = getString(R.string.connect_msg3, content, content)
            //将内容格式化
            val str = String.format(msg)
            msgTv.text = str
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.add_device)
        backIv.setOnClickListener(this)
        nextTv.setOnClickListener(this)
    }

    private fun checkLocationSettings() {
        // Starts at 0 so that a missing LOCATION_MODE setting is treated the same as location
        // switched off, which leads to the dialog.
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        // Any nonzero mode counts as location being on, whatever its accuracy level.
        if (locationMode != 0) {
            ViewUtils.startActivity(this, ConnectWifiActivity::class.java)
        } else {
            mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    //打开设置页面
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }
            })
            mDialog.show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only request code 0 from the next button is handled, and both permissions must be in the
        // granted list; if just one of them is granted, nothing happens.
        if (requestCode == 0 && !perms.isEmpty()) {
            if (perms.contains("android.permission.ACCESS_COARSE_LOCATION")
                    && perms.contains("android.permission.ACCESS_FINE_LOCATION")
            ) {
                checkLocationSettings()
            }
        }
    }

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                //返回
                finish()
            }
            R.id.nextTv -> {
                //下一步
                //查看版本：如果是6.0及6.0以上版本需要动态申请定位权限
                if (Build.VERSION.SDK_INT >= 23) {
                    //6.0及以上版本
                    val perArray = arrayOf(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_msg), 0, *perArray)
                } else {
                    checkLocationSettings()
                }
            }

        }
    }


    //下载结果返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Names are joined with commas before the suffix, so a success list of a and b shows "a,b"
        // followed by download_success; errors get a separate toast built the same way.
        if (!event.successList.isEmpty()) {
            val list = event.successList.joinToString(
                ","
            )
            ViewUtils.showToast(this, info = list + getString(R.string.download_success), duration = 1)
        }

        if (!event.errorList.isEmpty()) {
            val errorList = event.errorList.joinToString(
                ","
            )
            ViewUtils.showToast(this, info = errorList + getString(R.string.download_failed), duration = 1)
        }

    }

    //消息通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so events posted while the screen is
        // stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
