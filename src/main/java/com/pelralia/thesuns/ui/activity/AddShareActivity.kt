/*
 * Lets the user pick devices to share and turns the picks into a text payload for QRCodeActivity.
 * On start, initView attaches the presenter and requests the share list, and showShareResult fills
 * the adapter. It also installs a check listener that rebuilds checkedDevices and enables the next
 * button. Tapping next sorts the checked devices' ids into a standard list and a second list, then
 * joins them with '#'. An empty result or any error shows a toast and closes the screen, and
 * EventBus events are handled only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.ShareView
import com.pelralia.thesuns.mvp.model.bean.AddShareBean
import app.presenter.AddSharePresenter
import com.pelralia.thesuns.ui.adapter.AddShareAdapter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper

import app.common.ext.singleClick as setDebouncedClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import app.view.util.ViewUtils.startActivity as startActivityWithExtra

import kotlinx.android.synthetic.main.activity_add_share.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddShareActivity : BaseActivity(), View.OnClickListener, ShareView {

    /**
     * The lazy Kodein container holds one adapter and one presenter for this activity; the adapter
     * starts with an empty list that showShareResult later replaces.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<AddShareAdapter>() with singleton {
            AddShareAdapter(this@AddShareActivity, ArrayList(), R.layout.item_layout_add_share)
        }
        bind<AddSharePresenter>() with singleton {
            AddSharePresenter(this@AddShareActivity)
        }
    }

    /**
     * Holds the currently checked rows in list order; it is rebuilt on every check change and read
     * only when next is tapped.
     */
    val checkedDevices = arrayListOf<AddShareBean.DataBean>()

    val mAdapter by instance<AddShareAdapter>()
    val mPresenter by instance<AddSharePresenter>()

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> finish()
            R.id.nextBt -> {
                val stdList = arrayListOf<String>()
                val csList = arrayListOf<String>()
                for (item in checkedDevices) {
                    // Uses device when it is non-null, otherwise tslDevice; if both are null the
                    // !! throws.
                    item.realDevice = item.device ?: item.tslDevice!!
                    // devices with product tag 3 always go to the standard list
                    val tag = if ((item.realDevice.productTag ?: 1) == 3) {
                        // A null productTag counts as 1, so only an explicit 3 forces the standard
                        // list, whatever menuTagId is.
                        1
                    } else {
                        item.menuTagId
                    }
                    // Only menuTagId 0 goes to csList; every other value goes to stdList.
                    when (tag) {
                        0 -> {
                            csList.add(item.realDevice.id)
                        }
                        else -> {
                            stdList.add(item.realDevice.id)
                        }
                    }
                }
                // ArrayList.toString gives bracketed, comma-separated ids, so std ids a and b with
                // cs id c give "[a, b]#[c]", and no cs ids give "[a, b]#[]".
                val content =
                    "${stdList.toString()}#${csList.toString()}"
                //启动生成新的二维码activity
                startActivityWithExtra(this,
                    QRCodeActivity::class.java,
                    "content",
                    content
                )
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_share

    override fun showShareResult(result: AddShareBean) {
        val datas = result.data
        if (datas.isNotEmpty()) {
            nullLayout.setVisible(false)
            contentLl.setVisible(true)
            mAdapter.data = datas as ArrayList<AddShareBean.DataBean>
            mAdapter.notifyDataSetChanged()
            // The listener writes the new flag back into datas, then rescans all rows, so the
            // button stays enabled only while at least one row is checked.
            mAdapter.checkChangedListener = { item, pos, b ->
                item!!.isCheck = b
                datas[pos] = item
                checkedDevices.clear()
                for (data in datas) {
                    if (data.isCheck) {
                        checkedDevices.add(data)
                    }
                }
                nextBt.isEnabled = checkedDevices.isNotEmpty()
            }
        } else {
            nullLayout.setVisible(true)
            contentLl.setVisible(false)
            this@AddShareActivity.showToast(R.string.no_share_device)
            finish()
        }
    }

    override fun initView() {
        // The view is attached before reqShareList so the presenter has a target for its
        // callbacks.
        mPresenter.attachView(this)
        mTitleTv.text = getString(R.string.choose_device)
        backIv.setOnClickListener(this)
        // The next button uses the debounced click helper, so rapid taps do not open several QR
        // screens.
        nextBt.setDebouncedClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this@AddShareActivity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mPresenter.reqShareList()
        CommonUtils.applyShadow(15, this, recyclerView)
    }

    override fun initData() {

    }

    /**
     * An empty-state callback here shows the loading dialog; hideLoading dismisses it.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes get the generic network message, and others are mapped by
        // ErrorToastHelper; both paths close the screen.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this@AddShareActivity, errorCode)
        }
        finish()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {}

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after super.onDestroy, so later callbacks do not reach this
        // destroyed activity.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            // Each message joins the names with commas and then adds the localized suffix.
            showToast(successStr = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }

        if (result.errorList.isNotEmpty()) {
            showToast(successStr = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        //构建对应的提示内容
        val message = buildUpdateMessage(event)
        // The dialog text comes from buildUpdateMessage for the received event.
        RemindDialog(this@AddShareActivity, message).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so the two subscriber methods receive
        // events only while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
