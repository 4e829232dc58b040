/*
 * Follows a guest from the splash screen to the login screen under Robolectric. Tapping the splash
 * dialog's notTv must start MainActivity. That same intent then builds MainActivity, whose
 * container must hold NewDeviceFragment and no UpdateChecker. The tab's login button must raise
 * RemindTwoButtonDialog with the login_first text. Its yes button must start LoginActivity with a
 * type of 2.
 */
package com.pelralia.thesuns

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.ui.activity.LoginActivity
import com.pelralia.thesuns.ui.activity.SplashActivity
import com.pelralia.thesuns.ui.fragment.NewDeviceFragment
import com.pelralia.thesuns.ui.fragment.UpdateChecker
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun guestLandsOnTheDeviceTabThatAsksToLogIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the work posted to the main looper, so the splash dialog is showing before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.notTv).performClick()
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)

        // Built from the intent the splash started, so MainActivity receives what the splash
        // passed to it.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // past the login button's 800 ms click guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer)
        assertTrue(tab is NewDeviceFragment)
        assertTrue(main.supportFragmentManager.fragments.none { it is UpdateChecker })

        tab!!.requireView().findViewById<View>(R.id.loginBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_first),
            dialog.findViewById<TextView>(R.id.message_tv).text.toString())
        dialog.findViewById<TextView>(R.id.yes_tv).performClick()
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The default of 0 makes the check fail when the extra is absent.
        assertEquals(2, login.getIntExtra("type", 0))
    }
}
