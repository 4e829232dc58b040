/*
 * Runs the first step of changing the account phone number, checking the old number with an SMS
 * code. The old number comes from the "phone" extra and is sent to SmsPresenter together with the
 * typed code or the puzzle result. Presenter callbacks then drive the screen: a true timer mode
 * opens CheckNewPhoneActivity, and a true timer state sends the code again. While the screen is
 * started, it also listens on the default EventBus for download results and update messages.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.Toast
import app.common.ext.startActivity
import app.common.ext.showToast as toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.TimerView
import app.presenter.SmsPresenter
import app.device.util.ErrorToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ChangePhoneActivity : BaseCheckCodeActivity(), TimerView {

    override val kodein: Kodein = Kodein.lazy {
        bind<SmsPresenter>() with singleton { SmsPresenter() }
    }
    private val mPresenter: SmsPresenter by instance()
    private var phone = ""

    override fun initView() {
        mPresenter.attachView(this)
        setTitleText(R.string.modify_phone)
        setOneState(R.string.check_old_phone, true)
        setTwoState(R.string.input_new_phone)
        setThreeState(R.string.check_new_phone)
        // A missing "phone" extra becomes an empty string, which is still shown and later passed
        // to every presenter call.
        val extra = intent
        if (extra != null) {
            phone = extra.getStringExtra("phone").orEmpty()
            setPhoneText(phone, true)
        }
        // The code was sent before this screen opened, so the sent state and countdown start here,
        // and again whenever the timer state turns true.
        sendCode()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * showEmpty acts as the loading signal here: it shows the same dialog that hideLoading
     * dismisses.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(msg: String, type: Int) {
        // Positive types are error codes handed to ErrorToastHelper; zero or negative falls back
        // to a generic network-error toast.
        if (0 < type) {
            ErrorToastHelper.instance.showErrorMessage(this, type)
        } else {
            toast(R.string.net_error)
        }
    }

    override fun onCommit(code: String) {
        mPresenter.verifySmsCode(phone, code)
    }

    /**
     * Only true opens the next screen, and id is ignored; this activity is not finished, so it
     * stays in the back stack.
     */
    override fun setTimerMode(mode: Boolean, id: Int) {
        if (mode) {
            startActivity(CheckNewPhoneActivity::class.java)
        }
    }

    override fun setTimerState(state: Boolean, id: Int) {
        if (state) {
            sendCode()
        }
    }

    override fun onPuzzleVerified(result: String) {
        mPresenter.checkNewPhone(phone, result)
    }

    override fun setTimerFlag(state: Boolean, id: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Each non-empty list gets its own long toast, e.g. a successList of [a, b] shows "a,b"
     * followed by the download_success text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty())
            toast(text = event.successList.joinToString(",") + getString(R.string.download_success), duration = Toast.LENGTH_LONG)

        if (event.errorList.isNotEmpty())
            toast(text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every MessageEvent opens a new RemindDialog, even if one is already showing.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    /**
     * Registering in onStart and unregistering in onStop delivers events only while the screen is
     * visible; both subscribers run on the main thread because they touch the UI.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
