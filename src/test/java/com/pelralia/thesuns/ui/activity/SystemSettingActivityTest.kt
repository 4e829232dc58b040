/*
 * Covers the settings screens with accounts logged in through Session. One test changes the
 * password through ModifyPasswordActivity and expects to land logged out on LoginActivity. It then
 * logs in with the new password until MainActivity starts. Another test expects the
 * old_password_error toast for a wrong old password. The third registers a WeChat test account
 * with ShareSDK and expects the switch drawable to go from off to on after a tap.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Settings and account security. */
@RunWith(RobolectricTestRunner::class)
class SystemSettingActivityTest {

    @After
    fun tearDown() {
        // The WeChat test account registered in weChatIsBoundFromItsSwitch is replaced with nulls
        // after every test, so no other test sees it.
        ShareSDK.registerTestAccount(Wechat.NAME, null, null)
        MqttHost.stop()
    }

    @Test
    fun changedPasswordLogsOutAndTheNewOneLogsIn() {
        Session.logIn("13900000801", "secret801")
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        // The account info (a phone is bound) arrives first; past the 800 ms click guard.
        assertTrue(MqttHost.idleUntil { settings.findViewById<TextView>(R.id.changePhoneTv).isShown })
        // One second is longer than the 800 ms guard, so the click on the next line is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settings.findViewById<TextView>(R.id.changePasswordTv).performClick()

        // Built from the intent the click started, so the activity receives whatever extras the
        // settings screen passed.
        val modify = Robolectric.buildActivity(ModifyPasswordActivity::class.java,
            Session.started(ModifyPasswordActivity::class.java)).setup().get()
        modify.findViewById<EditText>(R.id.oldPasswordEt).setText("secret801")
        modify.findViewById<EditText>(R.id.newPasswordEt).setText("better801")
        modify.findViewById<EditText>(R.id.surePasswordEt).setText("better801")
        modify.findViewById<TextView>(R.id.sureBt).performClick()

        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Session.started(LoginActivity::class.java)).setup().get()
        // A successful change has already logged the account out by the time the login screen is
        // used.
        assertFalse(UserInfo.isLogin)
        login.findViewById<EditText>(R.id.mPhoneEt).setText("13900000801")
        login.findViewById<EditText>(R.id.mPasswordEt).setText("better801")
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // Idles past the click guard again before login is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<TextView>(R.id.mLoginBt).performClick()
        // Reading the MainActivity start confirms that the new password was accepted before
        // isLogin is checked.
        Session.started(MainActivity::class.java)
        assertTrue(UserInfo.isLogin)
    }

    @Test
    fun aWrongOldPasswordShowsTheServersMessage() {
        Session.logIn("13900000802", "secret802")
        // Built without an intent: reaching the server's reply needs no settings screen in front.
        val modify = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        modify.findViewById<EditText>(R.id.oldPasswordEt).setText("wrong802")
        modify.findViewById<EditText>(R.id.newPasswordEt).setText("better802")
        modify.findViewById<EditText>(R.id.surePasswordEt).setText("better802")
        modify.findViewById<TextView>(R.id.sureBt).performClick()
        val wrong = RuntimeEnvironment.getApplication().getString(R.string.old_password_error)
        // idleUntil keeps running the looper until the toast text matches, giving the backend
        // reply time to arrive.
        assertTrue(MqttHost.idleUntil { ShadowToast.getTextOfLatestToast() == wrong })
    }

    /** A phone user switches WeChat on: the platform's account is bound, and the reloaded account info turns the switch on. */
    @Test
    fun weChatIsBoundFromItsSwitch() {
        ShareSDK.registerTestAccount(Wechat.NAME, "wx-803", "Wei")
        Session.logIn("13900000803", "secret803")
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        assertTrue(MqttHost.idleUntil { settings.findViewById<TextView>(R.id.changePhoneTv).isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val weChat = settings.findViewById<ImageView>(R.id.weChatSwitch)
        // createdFromResId tells which drawable resource the switch shows; before the tap it must
        // be switch_off.
        assertEquals(R.drawable.switch_off, shadowOf(weChat.drawable).createdFromResId)
        weChat.performClick()
        // Polled because the drawable changes only after the bind request and the reloaded account
        // info have both come back.
        assertTrue(MqttHost.idleUntil { shadowOf(weChat.drawable).createdFromResId == R.drawable.switch_on })
    }
}
