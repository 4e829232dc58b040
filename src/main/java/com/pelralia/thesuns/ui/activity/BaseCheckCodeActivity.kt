/*
 * Drives a verification-code screen where the user enters a code sent to a phone number. Tapping
 * the send view first shows a block-puzzle dialog, and its result goes to the subclass's
 * onPuzzleVerified. sendCode is the public step that clears the input, disables the send view,
 * marks codeSent and starts a 60-second countdown. The commit button becomes enabled only once
 * codeSent is true and the input is non-empty, and it hands the typed code to onCommit. Subclasses
 * supply both abstract hooks and can set the title, the phone text and three labelled step
 * indicators.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.BlockPuzzleDialog
import ext.common.util.initInput
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.textString as textContent
import kotlinx.android.synthetic.main.activity_base_check_code.*

abstract class BaseCheckCodeActivity : BaseActivity(), View.OnClickListener {

    // A single instance is kept for the activity, so each sendCode reuses the same 60 000 ms timer
    // with 1 000 ms ticks.
    inner class CodeCountDownTimer : CountDownTimer(60 * 1000, 1000) {

        /**
         * Gives the user the send view back, now labelled as a re-send.
         */
        override fun onFinish() {
            sendTv.isEnabled = true
            sendTv.setText(R.string.re_send)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59 400 ms left shows as "59s".
            val second = (millisUntilFinished / 1000).toInt()
            sendTv?.text = "${second}s"
        }
    }

    private val codeCountDownTimer = CodeCountDownTimer()

    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    // Only sendCode sets this, and nothing here resets it, so after the first send it stays true
    // for the life of the screen.
    var codeSent: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_base_check_code

    override fun initData() {
        backIv.setOnClickListener(this)
        sendTv.setOnSingleClickListener(this)
        commitBtn.setOnSingleClickListener(this)
        // Stays disabled until both a code has been sent and text has been typed.
        commitBtn.isEnabled = false
        mCodeEt.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text typed before any code was sent leaves commit disabled, because codeSent is
                // still false.
                commitBtn.isEnabled =  codeSent && mCodeEt.textContent().isNotEmpty()
            }

        })
        mCodeEt.initInput()
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener{
            override fun onResultsClick(result: String) {
                Log.e("login",result)
                onPuzzleVerified(result)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun sendCode(){
        // Clearing the field fires the watcher above, which disables commit because the text is
        // now empty.
        mCodeEt.setText("")
        sendTv.isEnabled = false
        codeSent = true
        codeCountDownTimer.start()

    }

    fun setPhoneText(phone: String, hide: Boolean) {
        if(hide){
            // Replaces indices 3 to 6 with four asterisks, so "12345678901" becomes "123****8901".
            // A phone string shorter than 7 characters makes replaceRange throw.
            phoneTv.text = phone.replaceRange(3,7,"****")
        }else{
            phoneTv.text = phone
        }
    }

    fun setTitleText(resId: Int) {
        mTitleTv.setText(resId)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backIv ->finish()
            // A send tap only opens the puzzle and does not start the countdown.
            R.id.sendTv -> blockPuzzleDialog.show()
            R.id.commitBtn -> onCommit(mCodeEt.textContent())
        }
    }

    abstract fun onCommit(code:String)
    abstract fun onPuzzleVerified(result:String)

    override fun onRetry() {

    }

    override fun initView() {

    }

    override fun onDestroy() {
        // Stops the timer so no tick or finish callback touches the views after the screen is
        // gone.
        codeCountDownTimer.cancel()
        super.onDestroy()
    }

    // A resId of 0 keeps the current label, while state both enables the indicator and picks the
    // true or false text colour.
    fun setOneState(resId: Int = 0, state:Boolean = false){
        if(resId!=0){
            oneTextTv.setText(resId)
        }
        oneTv.isEnabled = state
        oneTextTv.setTextColor(resources.getColor(if(state) R.color.register_text_color_true else R.color.register_text_color_false))
    }

    fun setTwoState(resId: Int = 0,state: Boolean = false){
        if(resId!=0){
            twoTextTv.setText(resId)
        }
        twoTv.isEnabled = state
        twoTextTv.setTextColor(resources.getColor(if(state) R.color.register_text_color_true else R.color.register_text_color_false))
    }

    fun setThreeState(resId: Int = 0,state: Boolean = false){
        if(resId!=0){
            threeTextTv.setText(resId)
        }
        threeTv.isEnabled = state
        threeTextTv.setTextColor(resources.getColor(if(state) R.color.register_text_color_true else R.color.register_text_color_false))
    }
}
