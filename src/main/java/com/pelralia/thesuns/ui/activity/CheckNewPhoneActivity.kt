/*
 * Runs the step where the user enters a new phone number and passes a puzzle check. onPuzzlePassed
 * stores the number and hands it to CheckPresenter. A positive setToggle then opens
 * CheckNewCodeActivity with the number under the "phone" extra, the key that activity reads. While
 * the activity is started, it also shows toasts for download results and dialogs for update
 * messages received over EventBus.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.ToggleView
import app.presenter.CheckPresenter
import app.device.util.ErrorToastHelper
import app.common.ext.startActivity as launchActivity
import app.common.ext.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CheckNewPhoneActivity : BaseEditPhoneActivity(), ToggleView {

    private val mPresenter: CheckPresenter by instance()

    override val kodein: Kodein = Kodein.lazy {
        bind<CheckPresenter>() with singleton { CheckPresenter() }
    }

    private var phone: String = ""
    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        setTitleRes(R.string.modify_phone)
        updateOne(R.string.check_old_phone, true)
        updateTwo(R.string.input_new_phone, true)
        // Unlike the first two steps, the third is set without the true flag, since it has not
        // been reached yet.
        updateThree(R.string.check_new_phone)
        setMessageVisible(false)
    }

    override fun setToggle(enable: Boolean) {
        if (enable) {
            // The stored phone is passed on; a false toggle keeps the user on this screen.
            launchActivity(CheckNewCodeActivity::class.java, "phone", phone)
        }
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun onPuzzlePassed(phone: String, result: String) {
        // The number is stored before the check so that setToggle can forward the same number.
        this.phone = phone
        mPresenter.checkPhone(phone,result)
    }

    override fun showError(errorMsg: String, resId: Int) {
        if (resId > 0){
            ErrorToastHelper.instance.showErrorMessage(this,resId)
        } else {
            showToast(R.string.net_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Download Result EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()){
            // Item names are joined with commas before the success text; the failure list below is
            // shown the same way.
            showToast(text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }

        if(event.errorList.isNotEmpty()){
            showToast(text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val message = buildUpdateMessage(event)
        // Each update event opens a new dialog.
        RemindDialog(this@CheckNewPhoneActivity,message)
                .show()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only until onStop, so events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this@CheckNewPhoneActivity)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this@CheckNewPhoneActivity)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
