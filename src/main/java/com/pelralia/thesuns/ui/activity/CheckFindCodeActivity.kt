/*
 * Verifies the SMS code in the forgotten-password flow. initView reads the phone, attaches the
 * presenter, sets the step states, hides the step and send layouts, shows nullView and calls
 * sendCode. A passed puzzle makes the presenter request a code. A commit stores the entered code
 * and has it checked. When setModeState reports success, the phone, the stored code and a fixed
 * type "1" go to SetPasswordActivity. The loading hooks are empty, so no loading UI appears here.
 * MessageEvent dialogs appear only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.LinearLayout
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.presenter.FindPasswordPresenter
import app.view.ModeView
import app.device.util.ErrorToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/***Function:验证手机短信验证
 */
class CheckFindCodeActivity : BaseCheckCodeActivity() ,ModeView{
    /**
     * The lazy container builds one presenter for each activity on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<FindPasswordPresenter>() with singleton { FindPasswordPresenter() }
    }

    private var phone:String= ""
    /**
     * Holds the last committed code so setModeState can pass it on. It stays "" until onCommit
     * runs.
     */
    private var code = ""
    override fun initView() {
        mPresenter.attachView(this)
        // A missing extra gives "" rather than null.
        phone=intent?.getStringExtra("phone") ?: ""
        setPhoneText(phone, false)
        setTitleText(R.string.forget_password)
        setOneState(state = true)
        setThreeState(state = false)
        sendCode()
        // Hides the step layout and the send layout and shows the nullView placeholder in their
        // place.
        findViewById<LinearLayout>(R.id.stepLayout).setVisible(false)
        findViewById<View>(R.id.nullView).setVisible(true)
        findViewById<LinearLayout>(R.id.sendLayout).setVisible(false)
    }

    override fun showEmpty() {
    }

    override fun showError(msg: String, code: Int) {
        showToast(R.string.net_error)
    }

    override fun setModeLevel(show: Boolean, code: Int) {
        if (show) {
            sendCode()
        }else{
            ErrorToastHelper.instance.showErrorMessage(this,code)
        }
    }

    /**
     * The parameter code is an error code and shadows the field. this.code is the stored SMS code,
     * while the bare code goes to ErrorToastHelper.
     */
    override fun setModeState(show: Boolean, code: Int) {
        if (show) {
            startActivity(
                SetPasswordActivity::class.java,
                hashMapOf<String, Any>(
                    "phone" to phone,
                    "type" to "1",
                    "title" to getString(R.string.forget_password),
                    "show" to "false", "code" to this.code
                )
            )
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun hideLoading() {
    }


    /**
     * The by instance() delegate resolves on first read, so using it in initView works even though
     * it is declared further down.
     */
    val mPresenter: FindPasswordPresenter by instance()
    override fun onCommit(code: String) {
        // The code is stored before it is checked, so a later success callback can forward it.
        this.code = code
        mPresenter.checkCode(phone, code)
    }

    override fun onPuzzleVerified(result: String) {
        // The phone goes with the puzzle result, so a code is requested only after the puzzle is
        // passed.
        mPresenter.requestCode(phone, result)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop avoids registering twice, which makes
        // EventBus throw.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // MAIN delivery means the dialog is built on the UI thread.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
