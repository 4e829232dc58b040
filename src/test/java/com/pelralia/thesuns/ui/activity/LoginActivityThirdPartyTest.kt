/*
 * Exercises LoginActivity's third-party login buttons with accounts registered through
 * ShareSDK.registerTestAccount. loginScreen starts BackendStub and MqttHost itself, ticks checkBox
 * and idles the looper before any tap. A registered account logs in and is saved unbound. A button
 * whose platform has no registered account ends with an error toast and no navigation.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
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
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** Log in with a third-party account (ShareSDK stand-in). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityThirdPartyTest {

    @After
    fun tearDown() {
        // Called with nulls after every test, so an account registered by one test is not carried
        // into the next.
        ShareSDK.registerTestAccount(Wechat.NAME, null, null)
        MqttHost.stop()
    }

    private fun loginScreen(): LoginActivity {
        BackendStub.start()
        MqttHost.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return login
    }

    @Test
    fun weChatAccountWithoutPhoneLogsInUnbound() {
        ShareSDK.registerTestAccount(Wechat.NAME, "wx-301", "Wei")
        loginScreen().findViewById<ImageView>(R.id.mWechatIv).performClick()
        Session.started(MainActivity::class.java)
        assertEquals(1, UserInfo.loginModel)
        // Saved for the next start's checkThirdAccount; no phone yet, so no MQTT account.
        assertEquals(1, UserInfo.thirdType)
        assertEquals("wx-301", UserInfo.thirdAccount)
        assertFalse(UserInfo.bindInfo.isBind)
    }

    @Test
    fun refusedSignInStaysOnLogin() {
        val login = loginScreen()
        // No account is registered for this button's platform in this test.
        login.findViewById<ImageView>(R.id.mQQIv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_error), ShadowToast.getTextOfLatestToast())
        // No started activity is what shows the user stayed on the login screen.
        assertEquals(null, shadowOf(login).nextStartedActivity)
        assertFalse(UserInfo.isLogin)
    }
}
