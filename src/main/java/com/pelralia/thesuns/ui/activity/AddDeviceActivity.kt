/*
 * Hosts the add-device screen, where a radio group switches between a device-list fragment and a
 * Bluetooth-search fragment, and a scan button opens the QR scanner once camera permission is
 * held. Which fragment is shown is controlled by showFragment. The shared UserInfo.addDeviceInfo
 * is reset on entry, on resume and when the list tab is chosen. The one exception is a resume that
 * follows an onNewIntent carrying type 1, which keeps the Bluetooth tab and addType 1.
 */
package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.fragment.AddDeviceListFragment
import com.pelralia.thesuns.ui.fragment.BluSearchFragment

import app.common.ext.startActivity as launchActivity
import app.common.ext.singleClick as setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_add_device.*

import pub.devrel.easypermissions.EasyPermissions

class AddDeviceActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set up in initData; onClick and onPermissionsGranted use it, so they depend on initData
     * having run first.
     */
    lateinit var mPermissionDialog: PermissionDialog
    private var addDeviceListFragment: AddDeviceListFragment? = null
    private var bluSearchFragment: BluSearchFragment? = null
        private set

    /**
     * Set by onNewIntent and read and cleared by the onResume that follows, so only that one
     * resume skips the reset.
     */
    private var fromNewIntent = false
    override fun getLayoutId() = R.layout.activity_add_device

    override fun onRetry() {
    }

    override fun initView() {

    }

    override fun initData() {
        mPermissionDialog = PermissionDialog(this).apply {
            permissionName = getString(R.string.permission_pic)
            permissionInfo = getString(R.string.permission_camera)
            // Request code 0 here is the code onPermissionsGranted checks for.
            listener = {
                EasyPermissions.requestPermissions(this@AddDeviceActivity, getString(R.string.permission_camera), 0, *arrayOf(Manifest.permission.CAMERA))
            }
        }
        backIv.setOnSingleClickListener(this)
        scanIv.setOnSingleClickListener(this)
        chooseRg.setOnCheckedChangeListener { _, checkedId ->
            showFragment(checkedId)
        }
        // Fragments restored with the activity are taken up again, so none is added twice.
        supportFragmentManager.fragments.forEach { if (it is AddDeviceListFragment) addDeviceListFragment = it else if (it is BluSearchFragment) bluSearchFragment = it }
        showFragment(R.id.addRb)

    }

    /**
     * Hides both fragments first, then shows or adds only the chosen one, all in one transaction.
     */
    fun showFragment(id: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        addDeviceListFragment?.let { transaction.hide(it) }
        bluSearchFragment?.let { transaction.hide(it) }
        when (id) {
            R.id.addRb -> {
               // Choosing the list tab clears any Bluetooth or material choice left in
               // addDeviceInfo before the list is shown.
               UserInfo.addDeviceInfo.apply {
                    this.materials = null
                    this.bleName = ""
                    this.code = 0
                    this.isBlu = false
                }
                UserInfo.initAddInfo()
                // An existing fragment is shown again; a new one is created and added to the
                // container only when none is held.
                if (addDeviceListFragment == null || transaction.show(addDeviceListFragment!!) == null) {
                    addDeviceListFragment = AddDeviceListFragment()
                    addDeviceListFragment?.let {
                        transaction.add(R.id.fragmentContainer, it, "add")
                    }
                }
            }
            R.id.bluSearch -> {
                if (bluSearchFragment == null || transaction.show(bluSearchFragment!!) == null) {
                    bluSearchFragment = BluSearchFragment()
                    bluSearchFragment?.let {
                        transaction.add(R.id.fragmentContainer, it, "add")
                    }
                }
            }
        }
        // Allows committing after the state is saved, for example when a tab changes from
        // onNewIntent; such a change is not kept if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
            // An empty grant list has nothing to act on, so nothing opens.
            if (perms.isEmpty()) {
                return
            }
            when {
                // The scanner opens only if CAMERA is among the granted permissions; otherwise the
                // explanation dialog is shown again.
                perms.contains(Manifest.permission.CAMERA) -> openScanner()
                else -> mPermissionDialog.show()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.scanIv -> {
                when {
                    // Before API 23 permissions are granted at install, so the scanner opens
                    // without a check.
                    Build.VERSION.SDK_INT >= 23 -> {
                        when {
                            EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) -> openScanner()
                            else -> mPermissionDialog.show()
                        }
                    }
                    else -> openScanner()
                }
            }
        }
    }

    fun openScanner() {
        // addType 2 marks this entry as the scan path, while onNewIntent sets 1 for the Bluetooth
        // path.
        UserInfo.addDeviceInfo.addType = 2
        this.launchActivity(ScanAllQRCodeActivity::class.java)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val type = it.getIntExtra("type", -1)
            if (type == 1) {
                UserInfo.addDeviceInfo.addType = 1
                fromNewIntent = true
                // Checking the radio button fires the group's listener, which calls showFragment
                // with the Bluetooth tab.
                bluSearch.isChecked = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onNewIntent, so without this flag the reset would wipe the addType 1
        // that onNewIntent just set.
        if (!fromNewIntent) {
            UserInfo.addDeviceInfo.apply {
                this.materials = null
                this.bleName = ""
                this.code = 0
                this.isBlu = false
            }
            UserInfo.initAddInfo()
        }
        fromNewIntent = false
    }
}
