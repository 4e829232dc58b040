/*
 * Runs the forgotten-password flow on the shared phone-entry screen, with the step layout and
 * message hidden. Once the puzzle is passed, the phone is kept and FindPasswordPresenter is asked
 * for a code. setModeLevel then opens CheckFindCodeActivity with that phone on success, or shows
 * the mapped error message on failure. The presenter is attached in initView and detached in
 * onDestroy, and EventBus delivers message events only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import app.device.util.ErrorToastHelper
import app.view.util.ViewUtils
import app.presenter.FindPasswordPresenter
import app.view.ModeView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlinx.android.synthetic.main.activity_base_edit_phone.stepLayout

class FindPasswordActivity : BaseEditPhoneActivity(), ModeView {
    override val kodein: Kodein = Kodein.lazy {
        bind<FindPasswordPresenter>() with singleton { FindPasswordPresenter() }
    }

    private var phone = ""

    val mPresenter: FindPasswordPresenter by instance()

    override fun initView() {
        super.initView()
        mPresenter.attachView(this)
        setTitleRes(R.string.forget_password)
        setMessageVisible(false)
        updateThree(enable = false)
        updateTwo(enable = false)
        ViewUtils.setVisible(stepLayout, false)
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun onPuzzlePassed(phone: String, result: String) {
        // Stored before the request so that setModeLevel can pass the same number to
        // CheckFindCodeActivity as the phone extra.
        this.phone = phone
        mPresenter.requestCode(phone, result)
    }

    /**
     * Left empty; only setModeLevel acts on results in this screen.
     */
    override fun setModeState(success: Boolean, code: Int) {

    }

    override fun setModeLevel(success: Boolean, code: Int) {
        if (success) {
            ViewUtils.startActivityWithExtra(this, CheckFindCodeActivity::class.java, "phone", phone)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // Ignores msg and code and always shows the generic network error toast.
        ViewUtils.showToast(this, R.string.net_error)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    //消息通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


}
