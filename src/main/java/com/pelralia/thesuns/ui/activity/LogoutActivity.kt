/*
 * Account cancellation screen that shows a time seven days after now, the user's masked phone
 * number or nickname, and an exit button. Pressing exit opens a block-puzzle dialog when the user
 * has a phone, and its result goes with the user name to presenter.bindPhone; without a phone it
 * calls presenter.logout with an empty string. BindAccountPresenter reports back through
 * ThirdAccountView. A true setThirdAccountState opens LogoutCheckActivity with the third type
 * under "code", and a true setThirdAccountMode shows a dialog whose button calls
 * CommonUtils.logout. Both click listeners ignore repeated taps within their delta.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.BlockPuzzleDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mvp.model.bean.ThirdAccountInfo
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.presenter.BindAccountPresenter
import app.view.ThirdAccountView
import app.ext.getLastClickTime
import app.ext.setLastClickTime
import app.common.ext.showToast
import app.common.ext.startActivity as startActivityWithExtra
import java.text.SimpleDateFormat
import java.util.Date

class LogoutActivity : BaseActivity(), ThirdAccountView {

    /**
     * Created lazily so getString runs on a ready activity; initData later sets its button text
     * and click action.
     */
    private val remindDialog: RemindDialog by lazy {
        RemindDialog(this, getString(R.string.logout_alert_msg)
                , getString(R.string.logout_success), true)
    }

    /**
     * Set in initData from whether the display user name is non-empty; ExitClickListener reads it
     * to choose between the puzzle and a direct logout.
     */
    var hasPhone = true

    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    override fun showThirdAccount(result: ThirdAccountInfo) {

    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes are treated as network failures; all others are turned into messages by
        // ErrorToastHelper.
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun setThirdAccountFlag(flag: Boolean) {

    }

    override fun setThirdAccountMode(flag: Boolean, mode: Int) {
        if (flag) {
            remindDialog.show()
        }
    }

    override fun setThirdAccountLevel(flag: Boolean, level: Int) {

    }

    override fun setThirdAccountState(flag: Boolean, thirdType: Int) {
        if (flag) {
            // thirdType is forwarded under the key "code".
            startActivityWithExtra(
                    LogoutCheckActivity::class.java,
                    "code",
                    thirdType
            )
        }
    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }

    override fun onRetry() {

    }

    override fun getLayoutId(): Int = R.layout.activity_logout

    private val presenter: BindAccountPresenter by lazy { BindAccountPresenter() }

    override fun initView() {
        presenter.attachView(this)
        // The puzzle's result string becomes the second argument of bindPhone, together with the
        // current display user name.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                presenter.bindPhone(CommonUtils.getUserNameDisplay(), result)
            }
        })
    }

    override fun initData() {
        val date = Date()
        // date is the day of the month and overflow rolls forward, so 28 January plus 7 becomes 4
        // February.
        date.date = date.date + 7
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        findViewById<TextView>(R.id.timeTv).text = simpleDateFormat.format(date)
        val user: String
        hasPhone = CommonUtils.getUserNameDisplay().isNotEmpty()
        // The mask keeps the first three characters and everything from index 7, so 12345678901
        // becomes 123****8901; the substring calls need at least seven characters.
        user = if (hasPhone) {
            val userName = CommonUtils.getUserNameDisplay()
            // Hide the middle digits of the phone number
            "${userName.substring(0, 3)}****${userName.substring(7, userName.length)}"
        } else {
            UserInfo.nickName
        }
        findViewById<TextView>(R.id.logoutMsgTv)
                .text = getString(R.string.logout_msg, user)
        findViewById<TextView>(R.id.mTitleTv)
                .text = getString(R.string.logout_user)
        val exitLoginBt = findViewById<TextView>(R.id.exit_login_tv)
        // The activity is passed in so the nested listeners can reach its private dialog,
        // presenter and hasPhone.
        exitLoginBt.setOnClickListener(ExitClickListener(exitLoginBt, activity = this))
        val backIv = findViewById<ImageView>(R.id.backIv)
        backIv.setOnClickListener(BackClickListener(backIv, activity = this))
        // Confirming this dialog logs the user out through CommonUtils.logout.
        remindDialog.setmClickListener(object : RemindDialog.OnButtonClickListener {
            override fun onButtonClick() {
                CommonUtils.logout(this@LogoutActivity)
            }
        })
        remindDialog.setSure(getString(R.string.ok))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Debounced click: it runs only if more than delta ms have passed since the last time stored
     * on target, or if target is Checkable, and it stores the new time before acting. With the
     * default 800, clicks at 1000 and 1500 ms run only once.
     */
    class ExitClickListener(private val target: View, private val delta: Long = 800, val activity: LogoutActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getLastClickTime() > delta || target is Checkable) {
                target.setLastClickTime(currentTime)
                val exitTv = target as TextView
                // With a phone, logout waits for the puzzle; without one, logout is requested at
                // once with an empty code.
                if (activity.hasPhone) {
                    activity.blockPuzzleDialog.show()
                } else {
                    activity.presenter.logout("")
                }
            }
        }
    }

    /**
     * Uses the same debounce rule as ExitClickListener and closes the activity when the click
     * passes.
     */
    class BackClickListener(private val target: View, private val delta: Long = 800, val activity: LogoutActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getLastClickTime() > delta || target is Checkable) {
                target.setLastClickTime(currentTime)
                val backIv = target as ImageView
                activity.finish()
            }
        }
    }
}
