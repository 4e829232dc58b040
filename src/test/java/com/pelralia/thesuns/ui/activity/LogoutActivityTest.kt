/*
 * Walks the account deletion path. LogoutActivity's button brings up a BlockPuzzleDialog, which
 * Session.solvePuzzle completes, leading to LogoutCheckActivity. There the code read from
 * BackendStub is submitted, and the confirming RemindDialog's ok lands on LoginActivity. The same
 * phone and password are then tried again, and only the wrong-credentials toast passes.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.BlockPuzzleDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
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
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** Cancel (delete) the account: captcha, SMS code, then the account no longer logs in. */
@RunWith(RobolectricTestRunner::class)
class LogoutActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun deletedAccountNoLongerLogsIn() {
        Session.logIn("13900000901", "secret901")
        val logout = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        // Lets work posted during creation run for a simulated second before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        logout.findViewById<TextView>(R.id.exit_login_tv).performClick()
        Session.solvePuzzle(ShadowDialog.getLatestDialog() as BlockPuzzleDialog)
        val checkIntent = Session.started(LogoutCheckActivity::class.java)

        val check = Robolectric.buildActivity(LogoutCheckActivity::class.java, checkIntent).setup().get()
        // BackendStub.smsCode returns the code the backend holds for this phone.
        check.findViewById<EditText>(R.id.mCodeEt).setText(BackendStub.smsCode("13900000901"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        check.findViewById<TextView>(R.id.commitBtn).performClick()
        // Deletion finishes asynchronously. The safe cast lets the wait skip over an earlier
        // dialog, such as the puzzle, until a showing RemindDialog appears.
        assertTrue(MqttHost.idleUntil { (ShadowDialog.getLatestDialog() as? RemindDialog)?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ok_tv).performClick()
        val login = Session.started(LoginActivity::class.java)

        // The same phone and password are refused now: "wrong user name or password".
        val again = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        again.findViewById<EditText>(R.id.mPhoneEt).setText("13900000901")
        again.findViewById<EditText>(R.id.mPasswordEt).setText("secret901")
        again.findViewById<android.widget.CheckBox>(R.id.checkBox).isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        again.findViewById<TextView>(R.id.mLoginBt).performClick()
        val refused = RuntimeEnvironment.getApplication().getString(R.string.user_name_password_error)
        // Polling on the exact text means an earlier toast does not end the wait.
        assertTrue(MqttHost.idleUntil { ShadowToast.getTextOfLatestToast() == refused })
    }
}
