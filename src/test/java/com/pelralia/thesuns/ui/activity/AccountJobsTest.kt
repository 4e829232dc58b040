/*
 * Walks the login, registration and password-reset screens against a reset BackendStub and a
 * freshly bound MqttService. The test fills views and clicks as a user would. Each following
 * screen is built from the intent its predecessor started, so the chain runs as on a device. The
 * captcha is solved by computing the slider position from the slot BackendStub reports. Tests
 * whose login succeeds end with MqttHost.stop(), since that login connects MQTT. Tests that only
 * expect refusals skip it.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.mqtt.MqttManager
import app.util.MD5Utils
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.BlockPuzzleDialog
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** Log in, register, reset the password: from the first screen to what the user sees, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * A getter rather than a stored field, so each read returns the Application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BackendStub.start()
        BackendStub.reset()
        MqttHost.start()
    }

    /**
     * setup() takes the activity through create, start, postCreate and resume. A null intent lets
     * Robolectric supply a default one.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        // past the 800 ms click guard of the buttons
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return a
    }

    /**
     * Pops the activity's queue of started intents. Callers first wait with
     * peekNextStartedActivity, which leaves the queue untouched, so the intent popped here is the
     * one waited for.
     */
    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /**
     * Runs the main looper for up to 30 s. Returns true once the latest toast's text equals the
     * string resource, false if it never does.
     */
    private fun toastIs(res: Int) = MqttHost.idleUntil(30_000) { ShadowToast.getTextOfLatestToast() == app.getString(res) }

    /**
     * With policy false the policy box stays unticked. The activity is returned so the caller can
     * watch what it starts.
     */
    private fun logIn(phone: String, password: String, policy: Boolean = true): LoginActivity {
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        login.findViewById<EditText>(R.id.mPasswordEt).setText(password)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = policy
        login.findViewById<TextView>(R.id.mLoginBt).performClick()
        return login
    }

    /** Slides the captcha piece onto the slot the stand-in drew and lets go. */
    private fun solvePuzzle() {
        val dialog = ShadowDialog.getLatestDialog() as BlockPuzzleDialog
        val slider = dialog.findViewById<SeekBar>(R.id.puzzleSb)
        // The slider is moved only once it is enabled.
        assertTrue(MqttHost.idleUntil(30_000) { slider.isEnabled })
        val bg = dialog.findViewById<ImageView>(R.id.puzzleBgIv)
        val piece = dialog.findViewById<ImageView>(R.id.puzzlePieceIv)
        // The x value is cut out of the captchaPoint JSON text between "x": and the next comma.
        // For example, {"x":120,"y":5} gives 120.0.
        val slotX = BackendStub.captchaPoint()!!.substringAfter("\"x\":").substringBefore(",").toDouble()
        // slotX is in the bitmap's own pixels, while bg.width is the view's laid-out width. Both
        // are needed to convert between them.
        val bgWidth = (bg.drawable as BitmapDrawable).bitmap.width
        // Worked example: slotX 120, bitmap width 300, view width 600, piece width 100, max 1000.
        // That gives 120*600/300 = 240 view px. Then 240/(600-100) = 0.48, times 1000 rounds to
        // progress 480.
        slider.progress = Math.round(slotX * bg.width / bgWidth / (bg.width - piece.width) * slider.max).toInt()
        // Setting progress in code does not fire onStopTrackingTouch, so the listener is called
        // directly to stand for releasing the thumb.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
    }

    @Test
    fun logInOpensMainConnectedToMqtt() {
        BackendStub.addUser("13800000001", MD5Utils.getMD5String("secret1"))
        val login = logIn("13800000001", "secret1")
        // Peeks rather than pops, so next(login) below still finds the intent.
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, next(login).component?.className)
        // Both must already hold when MainActivity is started.
        assertTrue(UserInfo.isLogin && MqttManager.instance!!.isConnected)
        MqttHost.stop()
    }

    @Test
    fun logInNeedsThePolicyAndShowsTheServersErrorForAWrongPassword() {
        BackendStub.addUser("13800000001", MD5Utils.getMD5String("secret1"))
        val login = logIn("13800000001", "wrong1")
        // The refusal shows the server's error as a toast and re-enables the button for another
        // attempt.
        assertTrue(toastIs(R.string.user_name_password_error))
        assertTrue(login.findViewById<TextView>(R.id.mLoginBt).isEnabled)
        // without the policy box ticked no request goes out
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = false
        // the button's 800 ms guard reads the wall clock
        Thread.sleep(900)
        // Advances the looper's clock and runs its pending work before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<TextView>(R.id.mLoginBt).performClick()
        // Checked at once, without idling: the unticked box is refused within the click itself.
        assertEquals(app.getString(R.string.check_policy_message), ShadowToast.getTextOfLatestToast())
        assertTrue(login.findViewById<TextView>(R.id.mLoginBt).isEnabled)
    }

    /** Phone, policy, slider captcha: the SMS code is sent and the code screen comes next. */
    private fun askForCode(cls: Class<out BaseEditPhoneActivity>, phone: String): Intent {
        val screen = open(cls)
        screen.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        screen.findViewById<TextView>(R.id.sureBt).performClick()
        solvePuzzle()
        // The next screen starts only after the captcha is accepted and the SMS code is sent.
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(screen).peekNextStartedActivity() != null })
        return next(screen)
    }

    @Test
    fun registerWithCaptchaAndSmsCodeThenLogIn() {
        val phone = "13800000002"
        // The intent askForCode returns, carrying the phone, opens the code screen.
        val check = open(RegisterCheckActivity::class.java, askForCode(RegisterActivity::class.java, phone))
        // Types the code BackendStub issued for this phone.
        check.findViewById<EditText>(R.id.mCodeEt).setText(BackendStub.smsCode(phone))
        check.findViewById<TextView>(R.id.commitBtn).performClick()
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(check).peekNextStartedActivity() != null })

        val set = open(SetPasswordActivity::class.java, next(check))
        set.findViewById<EditText>(R.id.mPasswordEt).setText("secret2")
        set.findViewById<EditText>(R.id.mPasswordEt1).setText("secret2")
        set.findViewById<TextView>(R.id.mSureBtnTv).performClick()
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(set).peekNextStartedActivity() != null })
        // Setting the password after registering leads straight to MainActivity, so the user is
        // already logged in here.
        assertEquals(MainActivity::class.java.name, next(set).component?.className)

        // Ends the registration's MQTT session before the same user logs in again.
        MqttHost.stop()
        val login = logIn(phone, "secret2")
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, next(login).component?.className)
        MqttHost.stop()
    }

    @Test
    fun resetPasswordThenOnlyTheNewOneLogsIn() {
        val phone = "13800000003"
        BackendStub.addUser(phone, MD5Utils.getMD5String("oldpass"))
        val check = open(CheckFindCodeActivity::class.java, askForCode(FindPasswordActivity::class.java, phone))
        check.findViewById<EditText>(R.id.mCodeEt).setText(BackendStub.smsCode(phone))
        check.findViewById<TextView>(R.id.commitBtn).performClick()
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(check).peekNextStartedActivity() != null })

        val set = open(SetPasswordActivity::class.java, next(check))
        set.findViewById<EditText>(R.id.mPasswordEt).setText("newpass")
        set.findViewById<EditText>(R.id.mPasswordEt1).setText("newpass")
        set.findViewById<TextView>(R.id.mSureBtnTv).performClick()
        // A reset ends in this toast, unlike registration, which goes on to MainActivity.
        assertTrue(toastIs(R.string.reset_password_success))

        logIn(phone, "oldpass")
        // The old password must now be refused.
        assertTrue(toastIs(R.string.user_name_password_error))
        val login = logIn(phone, "newpass")
        assertTrue(MqttHost.idleUntil(30_000) { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, next(login).component?.className)
        MqttHost.stop()
    }

    @Test
    fun aWrongSmsCodeIsRefused() {
        val phone = "13800000004"
        val check = open(RegisterCheckActivity::class.java, askForCode(RegisterActivity::class.java, phone))
        // Picks a code guaranteed to differ from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        val wrong = if (BackendStub.smsCode(phone) == "000000") "111111" else "000000"
        check.findViewById<EditText>(R.id.mCodeEt).setText(wrong)
        check.findViewById<TextView>(R.id.commitBtn).performClick()
        assertTrue(toastIs(R.string.check_code_error))
        // After the refusal the code screen must have started nothing.
        assertEquals(null, shadowOf(check).peekNextStartedActivity())
    }
}
