/*
 * Two tabs, sharing and receiving, share one container. Each fragment is created on its first
 * selection and afterwards only hidden or shown, so each keeps its state across switches. The add
 * icon opens AddShareActivity only when UserInfo.isShare is set. Between onStart and onStop, the
 * activity listens on the default EventBus on the main thread. There, download results become
 * toasts listing the names that succeeded and failed, and message events open a RemindDialog.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Bundle
import android.view.View
import app.common.ext.singleClick as setDebounceClick
import app.common.ext.setVisible
import app.common.ext.showToast
import app.view.util.ViewUtils.startActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.fragment.ReceiveFragment
import com.pelralia.thesuns.ui.fragment.ShareFragment
import kotlinx.android.synthetic.main.activity_share_manage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareManageActivity : BaseActivity(), View.OnClickListener {

    /**
     * These stay null until their tab is first selected, then the same instance is reused.
     */
    private var shareFragment: ShareFragment? = null
    private var receiveFragment: ReceiveFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_share_manage

    override fun initData() {
    }

    override fun initView() {
        mTitleTv.setText(R.string.share_manage)
        backIv.setOnClickListener(this)
        rightIconIv.apply {
            setVisible(true)
            // Clicks on the icon are debounced and routed to onClick.
            setDebounceClick(this@ShareManageActivity)
        }
        // The listener is set before shareRb is checked, so that check runs switchFragment and
        // creates the share tab on start.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            switchFragment(checkedId)
        }
        shareRb.isChecked = true
        rightIconIv.apply {
            setVisible(true)
            setImageResource(R.drawable.icon_add)
        }
    }

    private fun switchFragment(checkedId: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Both fragments are hidden first, then only the selected one is shown or created, all in
        // one transaction.
        shareFragment?.let {
            beginTransaction.hide(it)
        }
        receiveFragment?.let {
            beginTransaction.hide(it)
        }
        // A checked id matching neither button leaves both fragments hidden.
        when (checkedId) {
            // show returns a non-null transaction, so the elvis branch only runs when the fragment
            // does not exist yet.
            R.id.receiveRb -> receiveFragment?.let {
                beginTransaction.show(it)
            } ?: ReceiveFragment().apply {
                arguments = Bundle()
                receiveFragment = this
                beginTransaction.add(R.id.fragmentContainer, this, "receive")
            }
            R.id.shareRb -> shareFragment?.let {
                beginTransaction.show(it)
            } ?: ShareFragment().apply {
                arguments = Bundle()
                shareFragment = this
                beginTransaction.add(R.id.fragmentContainer, this, "share")
            }
        }
        // Committing with state loss allowed lets the switch happen even after the activity state
        // has been saved, but the transaction may be lost on restore.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.rightIconIv -> {
                // Without the isShare flag, a toast is shown instead of opening the add screen.
                if (UserInfo.isShare) {
                    startActivity(this@ShareManageActivity,AddShareActivity::class.java)
                } else {
                    showToast(R.string.no_share_device)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Example: a successList of ["a","b"] shows "a,b" followed by the download_success text.
        // Failures get a separate toast.
        if (event.successList.isNotEmpty()) {
            showToast(
                text = event.successList.joinToString(",") + getString(R.string.download_success),
                duration = 1
            )
        }
        if (event.errorList.isNotEmpty()) {
            showToast(
                text = event.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are only received while
        // the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object{

        const val defaultTab = 0
    }
}
