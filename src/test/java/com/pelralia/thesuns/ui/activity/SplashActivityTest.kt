/*
 * Exercises SplashActivity's routing at start-up. The first test expects the AgreeDialog on a
 * fresh start and no dialog on a second start after agreeing. The other tests use two helpers.
 * logIn registers an account in BackendStub and logs in through LoginActivity. startAndAgree runs
 * a splash past any dialog and the ad wait and returns the class it started. These tests expect
 * LoginActivity with no account, MainActivity with a saved one, and LoginActivity plus an error
 * toast once the backend is reset and no longer knows the account. After logout, a start shows the
 * downloaded ad with a skip countdown.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Context
import android.os.Looper
import android.widget.ImageView
import app.device.util.CommonUtils
import app.mqtt.MqttManager
import java.io.File
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.util.MD5Utils
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.AgreeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.pelralia.thesuns.testing.MqttHost
import java.time.Duration
import stubs.server.BackendStub

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstStartAsksForConsentAndAgreeingIsRemembered() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // idle runs the work posted during setup, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreeDialog && dialog.isShowing)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.agree_msg), dialog.findViewById<TextView>(R.id.msgTv).text.toString())
        assertEquals(app.getString(R.string.not_agree), dialog.findViewById<TextView>(R.id.notTv).text.toString())
        assertEquals(app.getString(R.string.cancel), dialog.findViewById<TextView>(R.id.cancelTv).text.toString())

        dialog.findViewById<TextView>(R.id.agreeTv).performClick()
        assertFalse(dialog.isShowing)

        // reset clears the recorded latest dialog, so the null check below means the second start
        // showed none.
        ShadowDialog.reset()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** A registered account logged in on LoginActivity, as the user does; MQTT is let go afterwards. */
    private fun logIn(phone: String, password: String) {
        BackendStub.start()
        BackendStub.reset()
        MqttHost.start()
        BackendStub.addUser(phone, MD5Utils.getMD5String(password))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Lets the login screen's posted work run for a second before the fields are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        login.findViewById<EditText>(R.id.mPasswordEt).setText(password)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<TextView>(R.id.mLoginBt).performClick()
        // peekNextStartedActivity is used in the wait so the intent stays queued for
        // nextStartedActivity on the next line, which removes it.
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        // MQTT is stopped so the splash that follows does not inherit the connection this login
        // opened.
        MqttHost.stop()
    }

    /** The splash after the consent dialog: where it goes once it is done. */
    private fun startAndAgree(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Agree is tapped only when a dialog is showing, because a start after consent was given
        // shows none.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.agreeTv)?.performClick()
        // without a saved account the splash waits 1.5 s for an ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Allows up to 30 s of looper time for the splash's backend round trip before a next
        // screen must have started.
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(splash).peekNextStartedActivity() != null })
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun firstStartOpensLoginAndASavedAccountLogsInAtTheNext() {
        BackendStub.start()
        // With no saved account the splash goes to LoginActivity; once logIn has saved one, the
        // same path leads to MainActivity.
        assertEquals(LoginActivity::class.java.name, startAndAgree())
        logIn("13800000011", "secret1")
        assertEquals(MainActivity::class.java.name, startAndAgree())
        // the main screen fetches the brand-2 ad and downloads its image; the start after logging out shows it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The default preferences file is named after the package plus "_preferences"; the ad path
        // is read from its ad_file key.
        val prefs = main.getSharedPreferences(main.packageName + "_preferences", Context.MODE_PRIVATE)
        assertTrue(MqttHost.idleUntil(30_000) { File(prefs.getString("ad_file", "")!!).isFile })
        // logging out lets the main screen's MQTT connection go, once it is up
        assertTrue(MqttHost.idleUntil(30_000) { runCatching { MqttManager.instance?.isConnected == true }.getOrDefault(false) })
        CommonUtils.logout(main)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val skip = splash.findViewById<TextView>(R.id.mAdTimeTv)
        assertTrue(skip.isShown && splash.findViewById<ImageView>(R.id.mAdImageView).isShown)
        // The skip label starts at 3; after 4 more seconds the countdown is over and the splash
        // has moved on to LoginActivity, since logout cleared the saved account.
        assertEquals(splash.getString(R.string.skip, "3"), skip.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun savedAccountTheServerNoLongerKnowsOpensLogin() {
        logIn("13800000012", "secret1")
        // Resetting the backend drops the account the app has saved, so the automatic login at the
        // next start is refused.
        BackendStub.reset()
        assertEquals(LoginActivity::class.java.name, startAndAgree())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_name_password_error), ShadowToast.getTextOfLatestToast())
    }
}
