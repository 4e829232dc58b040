package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.mqtt.MqttManager
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub

/** A third-party account without a phone binds one (SMS code, password) and lands on the main screen. */
@RunWith(RobolectricTestRunner::class)
class BindPhoneActivityTest {

    @After
    fun tearDown() {
        // Null credentials replace the test's WeChat account, so no later test logs in with it.
        ShareSDK.registerTestAccount(Wechat.NAME, null, null)
        MqttHost.stop()
    }

    /**
     * Builds the screen from the intent its predecessor started. Then 900 ms of real time passes
     * and the main looper runs a second of scheduled work, so a tap made right after is not
     * dropped by the click guard.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        // past the 800 ms click guard, which reads the wall clock
        Thread.sleep(900)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return a
    }

    @Test
    fun weChatAccountBindsAPhoneThenLogsInWithIt() {
        val phone = "13900000302"
        BackendStub.start()
        MqttHost.start()
        ShareSDK.registerTestAccount(Wechat.NAME, "wx-302", "Wei")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The agreement box is ticked and the looper idled before the WeChat button is tapped.
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<ImageView>(R.id.mWechatIv).performClick()
        // The WeChat login reaches the main screen and leaves UserInfo.thirdType and thirdAccount
        // set; the bind intent below is built from them.
        Session.started(MainActivity::class.java)

        // The account as the app passes it on: type 1 = WeChat.
        val intent = Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity::class.java)
            .putExtra("type", UserInfo.thirdType.toString()).putExtra("account", UserInfo.thirdAccount)
        val bind = open(BindPhoneActivity::class.java, intent)
        bind.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        bind.findViewById<TextView>(R.id.sureBt).performClick()
        // Sending the code first raises a puzzle dialog, which must be solved before the code
        // screen starts.
        Session.solvePuzzle(ShadowDialog.getLatestDialog())

        val check = open(CheckBindCodeActivity::class.java, Session.started(CheckBindCodeActivity::class.java))
        check.findViewById<EditText>(R.id.mCodeEt).setText(BackendStub.smsCode(phone))
        check.findViewById<TextView>(R.id.commitBtn).performClick()

        val set = open(BindPhoneSetPasswordActivity::class.java, Session.started(BindPhoneSetPasswordActivity::class.java))
        set.findViewById<EditText>(R.id.mPasswordEt).setText("bound302")
        set.findViewById<EditText>(R.id.mPasswordEt1).setText("bound302")
        set.findViewById<TextView>(R.id.mSureBtnTv).performClick()

        val main = Session.started(MainActivity::class.java)
        assertTrue(main.getBooleanExtra("is_sacn", false))
        assertEquals(1, UserInfo.loginModel)
        // Logged in as the phone now, MQTT too; the phone and password log in afterwards.
        assertTrue(MqttHost.idleUntil(30_000) { MqttManager.instance?.isConnected == true })
        // Stopping MQTT and then logging in with the phone and "bound302" checks the new
        // credentials on their own, apart from the session the bind left.
        MqttHost.stop()
        Session.logIn(phone, "bound302")
    }
}
