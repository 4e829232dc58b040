package com.pelralia.thesuns.ui.fragment

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.ui.activity.SplashActivity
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
import java.time.Duration

/** The device tab of a guest, who went on without agreeing and logging in. */
@RunWith(RobolectricTestRunner::class)
class NewDeviceFragmentGuestTest {

    @After
    fun tearDown() = MqttHost.stop()

    /** With location off, a guest's Add device asks to turn it on and opens the location settings. */
    @Test
    fun aGuestsAddDeviceAsksForLocation() {
        BackendStub.start()
        val app = RuntimeEnvironment.getApplication()
        // Both permissions are granted so that location being off is the only thing left for Add
        // device to ask about.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Draining the main looper lets the splash show its dialog before the test reads the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        // notTv declines the dialog, so the app goes on as a guest who has not agreed or logged
        // in.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.notTv).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // One second of main-looper time is run, so work the main screen posts with a delay is
        // done before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        main.findViewById<View>(R.id.addIv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        assertEquals(app.getString(R.string.need_location), dialog.findViewById<TextView>(R.id.message_tv).text.toString())
        dialog.findViewById<TextView>(R.id.yes_tv).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }
}
