package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub

/** Change the phone number: the old one's SMS code, the new number, its SMS code, then log in again with it. */
@RunWith(RobolectricTestRunner::class)
class ChangePhoneActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    /**
     * Same as in the other screens' tests: the looper idles only after 900 ms of real time, past
     * the click guard.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        // past the 800 ms click guard, which reads the wall clock
        Thread.sleep(900)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return a
    }

    private fun enterCode(screen: Activity, phone: String) {
        screen.findViewById<EditText>(R.id.mCodeEt).setText(BackendStub.smsCode(phone))
        screen.findViewById<TextView>(R.id.commitBtn).performClick()
    }

    @Test
    fun newPhoneNumberIsCheckedByCodeAndLogsInAfterwards() {
        val old = "13900000811"
        val new = "13900000812"
        Session.logIn(old, "secret811")
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        // The change-phone entry is waited for, not read right after setup.
        assertTrue(MqttHost.idleUntil { settings.findViewById<TextView>(R.id.changePhoneTv).isShown })
        settings.findViewById<TextView>(R.id.changePhoneTv).performClick()
        // Yes on the confirmation raises a puzzle, now the latest dialog, which must be solved
        // before the code screen starts.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yes_tv).performClick()
        Session.solvePuzzle(ShadowDialog.getLatestDialog())

        val change = open(ChangePhoneActivity::class.java, Session.started(ChangePhoneActivity::class.java))
        enterCode(change, old)

        val newPhone = open(CheckNewPhoneActivity::class.java, Session.started(CheckNewPhoneActivity::class.java))
        newPhone.findViewById<EditText>(R.id.mPhoneEt).setText(new)
        newPhone.findViewById<TextView>(R.id.sureBt).performClick()
        Session.solvePuzzle(ShadowDialog.getLatestDialog())

        val newCode = open(CheckNewCodeActivity::class.java, Session.started(CheckNewCodeActivity::class.java))
        enterCode(newCode, new)
        // Up to 30 s of idling is allowed for the done dialog; its message must name the new
        // number.
        assertTrue(MqttHost.idleUntil(30_000) { (ShadowDialog.getLatestDialog() as? RemindDialog)?.isShowing == true })
        val done = ShadowDialog.getLatestDialog()
        assertTrue(done.findViewById<TextView>(R.id.message_tv).text.contains(new))
        // Ok ends the session: the login screen starts and isLogin is false.
        done.findViewById<TextView>(R.id.ok_tv).performClick()

        Session.started(LoginActivity::class.java)
        assertFalse(UserInfo.isLogin)
        Session.logIn(new, "secret811")
    }
}
