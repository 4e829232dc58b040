/*
 * Shows the result of a device connect, reset or scan attempt, picked by the intent extras "type",
 * "content" and "error_msg", and sends the user onward. initView switches between the success,
 * error and scan layouts and restyles them from UserInfo.currentImageInfo when a product is set.
 * On success it starts a countdown that returns to MainActivity and blocks the back key until
 * then. initData routes every button to onClick. Between onStart and onStop the activity is
 * registered on EventBus, so download results appear as toasts and messages as dialogs.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.device.util.ActivityStack
import app.common.ext.singleClick as clickWithTrigger
import app.view.util.ViewUtils.startActivity as openActivity
import app.view.util.ViewUtils.startActivity as openActivityWithData
import app.view.util.ViewUtils.showToast
import app.common.ext.setVisible as visibility
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

/**
 * 联网结果页面
 */
class ConnectResultActivity: BaseActivity(), View.OnClickListener{

    /**
     * Stays 0 when the "type" extra is missing or empty, and then no layout is switched.
     */
    private var resultType = 0
    /**
     * Set to true only for a successful result. While it is set, onKeyDown swallows the back key
     * so the countdown decides when the screen leaves.
     */
    private var backBlocked = false
    /**
     * Set in initView from the product id and only read there.
     */
    private var hasProduct = false

    override fun getLayoutId(): Int = R.layout.activity_connect_result

    override fun initView() {
        // An addType of 3 uses the reset wording. Every other value uses the connect wording.
        if(UserInfo.addDeviceInfo.addType != 3){
            getCachedView<TextView>(R.id.mTitleTv)!!.setText(R.string.connect_result)
        }else{
            getCachedView<TextView>(R.id.mTitleTv)!!.setText(R.string.reset_result)
        }
        var content = ""
        var errorMsg = ""
        intent?.extras?.let {
            var type  = it.getString("type")
            type = type ?: ""
            // For example, "2" gives resultType 2, and an empty string leaves it at 0.
            if(type.isNotEmpty()) {resultType = type.toInt()}
            content = it.getString("content") ?: ""
            errorMsg = it.getString("error_msg") ?: ""
        }
        //结果类型：1成功，2连接失败，3扫码失败
        if(resultType > 0){
            // Values outside 1 to 3 match no branch, so the layouts keep their state from the
            // layout file.
            when(resultType){
                1 ->{
                    getCachedView<LinearLayout>(R.id.successLayout)!!.visibility(true)
                    getCachedView<LinearLayout>(R.id.errorLayout)!!.visibility(false)
                    getCachedView<ImageView>(R.id.backIv)!!.visibility(false)
                    // With content present, the success text shows it. In reset mode msgTv also
                    // gets the reset message. Without content only msgTv is made visible.
                    if(content.isNotEmpty()){
                        if(UserInfo.addDeviceInfo.addType == 3) {
                            getCachedView<TextView>(R.id.msgTv)!!.setText(getString(R.string.reset_success_msg))
                        }
                        getCachedView<TextView>(R.id.successTv)!!.setText(content)
                    }else{
                        getCachedView<TextView>(R.id.msgTv)!!.visibility(true)
                    }
                    // The timer is resolved here on first use, so the Kodein singleton is built at
                    // this point.
                    countDownTimer.start()
                    backBlocked = true
                }
                2 ->{
                    getCachedView<LinearLayout>(R.id.successLayout)!!.visibility(false)
                    getCachedView<LinearLayout>(R.id.errorLayout)!!.visibility(true)
                    getCachedView<LinearLayout>(R.id.scanLayout)!!.visibility(false)
                    getCachedView<ImageView>(R.id.backIv)!!.visibility(true)
                    backBlocked = false
                }
                3 ->{
                    getCachedView<TextView>(R.id.mTitleTv)!!.setText(R.string.scan_result)
                    getCachedView<LinearLayout>(R.id.successLayout)!!.visibility(false)
                    getCachedView<LinearLayout>(R.id.errorLayout)!!.visibility(true)
                    getCachedView<LinearLayout>(R.id.scanLayout)!!.visibility(true)
                    getCachedView<ImageView>(R.id.backIv)!!.visibility(true)
                    getCachedView<TextView>(R.id.failedTv)!!.setText(errorMsg)
                    backBlocked = false
                }
            }
        }
        // This is the default toolbar colour. The product branch below replaces it.
        getCachedView<LinearLayout>(R.id.toolbar)!!.setBackgroundColor(resources.getColor(R.color.main_background))
        // A productId of -1 means no product theme, and the default colours stay.
        hasProduct = UserInfo.currentImageInfo.productId != -1
        if(hasProduct){
            val imageInfo = UserInfo.currentImageInfo
            // titleInfoColor and btnColor are colour resource ids, so getColor turns them into
            // actual colours.
            val headerColor = resources.getColor(imageInfo.titleInfoColor)
            val btnContent = resources.getColor(imageInfo.btnColor)
            getCachedView<TextView>(R.id.failedTv)!!.setTextColor(btnContent)
            getCachedView<TextView>(R.id.userHelpTv1)!!.setTextColor(btnContent)
            getCachedView<TextView>(R.id.scanTv)!!.setTextColor(Color.WHITE)
            getCachedView<ImageView>(R.id.failedIv)!!.setImageResource(imageInfo.failedPic)

            getCachedView<TextView>(R.id.scanTv)!!.setBackgroundResource(imageInfo.btnStyle)
            getCachedView<ImageView>(R.id.successIv)!!.setImageResource(imageInfo.successPic)
            getCachedView<TextView>(R.id.successTv)!!.setTextColor(btnContent)
            getCachedView<TextView>(R.id.msgTv)!!.setTextColor(btnContent)
            getCachedView<LinearLayout>(R.id.toolbar)!!.setBackgroundResource(R.color.std_main_bg)
            getCachedView<ImageView>(R.id.backIv)!!.setImageResource(imageInfo.backPic)
            getCachedView<TextView>(R.id.mTitleTv)!!.setTextColor(headerColor)
            getCachedView<TextView>(R.id.beginTv)!!.setBackgroundResource(imageInfo.btnStyle)
        }
    }

    override fun initData() {
        getCachedView<ImageView>(R.id.backIv)!!.setOnClickListener(this)
        // The remaining buttons all go to onClick through the same listener.
        getCachedView<TextView>(R.id.retryTv)!!.clickWithTrigger(listener = this)
        getCachedView<TextView>(R.id.userHelpTv)!!.clickWithTrigger(listener = this)
        getCachedView<TextView>(R.id.scanTv)!!.clickWithTrigger(listener = this)
        getCachedView<TextView>(R.id.beginTv)!!.clickWithTrigger(listener = this)
        getCachedView<TextView>(R.id.userHelpTv1)!!.clickWithTrigger(listener = this)
    }

    override fun onRetry() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scanTv ->{
                // Hands RESULT_OK back to the screen that launched this one, then closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.beginTv ->{
                // Cancelling first keeps onFinish from calling backTo a second time after the user
                // has already left.
                countDownTimer.cancel()
                ActivityStack.backTo(MainActivity::class.java)
            }
            R.id.retryTv ->{
                // Opens MainActivity without finishing this activity.
                openActivity(this, MainActivity::class.java)

            }
            R.id.userHelpTv,R.id.userHelpTv1 ->{
                val problems = UserInfo.appProblems
                // A null or empty problem map makes the tap do nothing.
                if (problems.isNullOrEmpty()) {}else{
                    val infoList = ArrayList<InfoBean.InfoDataBean>()
                    for (data in UserInfo.appProblems) {
                        val key = data.key
                        val content = data.value
                        // Each map entry becomes one list item, with key as title, value as body
                        // and the flag set to true.
                        infoList.add(InfoBean.InfoDataBean(key, content,true))
                    }
                    val bean = InfoBean(getString(R.string.common_problem), infoList)
                    // The bean travels to InfoListActivity under the "content" key.
                    openActivityWithData(this, InfoListActivity::class.java, "content", bean)
                }
            }
            R.id.backIv ->{
                finish()
            }
        }
    }

    /**
     * 连接成功后的倒计时，结束时回到主页
     */
    override val kodein: Kodein = Kodein.lazy {
        // The singleton lives in this activity's lazy Kodein, so each activity instance gets its
        // own timer, created on first access.
        bind<CountDownTimer>() with singleton {
            // Runs 3030 ms and ticks every second. The first tick sees about 3030 ms, so 3030 /
            // 1000 shows 3, followed by 2 and 1.
            object : CountDownTimer(3030, 1000) {

                override fun onFinish() {
                    ActivityStack.backTo(MainActivity::class.java)
                }

                override fun onTick(millisUntilFinished : Long) {

                    // Integer division drops the remainder, so 2030 ms shows as 2.
                    var m = (millisUntilFinished / 1000).toInt()
                    var txt = getString(R.string.begin_use)
                    // The begin_use string holds a format placeholder that receives the remaining
                    // seconds.
                    txt = String.format(txt, m)
                    getCachedView<TextView>(R.id.beginTv)?.let {
                        (it as TextView).setText(txt)
                    }
                }

            }
        }
    }

    /**
     * Delegated to Kodein and resolved lazily on first read.
     */
    private val countDownTimer : CountDownTimer by instance()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult){
        // For example, a successList of ["a","b"] shows "a,b" followed by the download_success
        // text.
        if(event.successList.isEmpty().not()){
            showToast(this, 0, event.successList.joinToString(",")+getString(R.string.download_success),1,1)
        }
        if(event.errorList.isEmpty().not()){
            showToast(this, 0, event.errorList.joinToString(",")+getString(R.string.download_failed),1,1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is consumed. Other keys fall through to the default handling.
        if(backBlocked){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 收到消息后弹出提醒框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        // Builds the dialog text from the event with buildUpdateMessage and shows it over this
        // activity.
        RemindDialog(this@ConnectResultActivity, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events arrive only while the activity
        // is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Cancelling before destruction stops onTick and onFinish from running against a destroyed
        // activity.
        countDownTimer.cancel()
        super.onDestroy()
    }

}
