/*
 * Lets the user edit a nickname passed in through the "nickName" extra and sends the edited text
 * back to the caller. The save button in the title bar starts disabled, and a text watcher enables
 * it only while the field holds non-blank text. Pressing save writes the text into the launching
 * intent and finishes with RESULT_OK. Between onStart and onStop the screen is an EventBus
 * subscriber: download results become toasts and message events become a dialog.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.textString
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import kotlinx.android.synthetic.main.activity_nick_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Function 昵称设置
 *
 */
class NickNameActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_nick_name

    override fun initView() {
        backIv.setOnClickListener(this)
        titleRightTv.setText(R.string.save)
        titleRightTv.setTextColor(resources.getColor(R.color.btn_bg))
        titleRightTv.setVisible(true)
        titleRightTv.setOnClickListener(this)
        mTitleTv.setText(R.string.nick)
        // Save starts disabled and the watcher below switches it on. Setting the preset name
        // further down also fires that watcher.
        titleRightTv.isEnabled = false
        nickEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(chars: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {

            }

            override fun onTextChanged(chars: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
                val length = chars?.length ?: 0
                // A field holding only one whitespace character, such as a space typed into an
                // empty field, is wiped. That setText runs this callback again with empty text, so
                // save stays disabled.
                if (chars != null && length == 1 && chars.trim().isNullOrEmpty()) {
                    //获焦点就输入空格的情况：直接清空
                    nickEt.setText("")
                }
                // Whitespace alone never enables save. "  a " trims to length 1 and enables it,
                // while "   " trims to 0 and disables it.
                val count = chars?.trim()?.length ?: 0
                titleRightTv.isEnabled = count > 0
            }

        })
        val nickName = intent.getStringExtra("nickName") ?: ""
        if (nickName.length > 0) {
            nickEt.setText(nickName)
        }
    }

    override fun initData() {

    }

    override fun onRetry() {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> finish()
            R.id.titleRightTv -> {
                // This reuses the activity's own launching intent, so any other extras the caller
                // sent come back unchanged. The nickname is returned untrimmed.
                val intent = intent
                intent.putExtra("nickName", nickEt.textString())
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // The two lists are checked separately, so an event with both successes and failures shows
        // two toasts.
        if (!event.successList.isEmpty()) {
            //下载操作完成之后的反馈消息
            val msg = event.successList.joinToString(",") + getString(R.string.download_success)
            showToast(msg = msg, duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            val msg = event.errorList.joinToString(",") + getString(R.string.download_failed)
            showToast(msg = msg, duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val message = buildUpdateMessage(event)
        RemindDialog(this, message).show()
    }

    override fun onStart() {
        super.onStart()
        // Register as a subscriber
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregister
        EventBus.getDefault().unregister(this)
    }

}
