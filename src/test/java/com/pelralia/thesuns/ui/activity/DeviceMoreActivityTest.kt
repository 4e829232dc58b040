/*
 * Tests the device settings screen against BackendStub and DeviceStub. setUp stores a logged-in
 * session. deviceSettings walks splash, then main, then the device list, so that UserInfo.device
 * is set before DeviceMoreActivity is built without an Intent. One test renames the device and
 * checks the name in the UI, in UserInfo and on the backend. The other compares the reported
 * firmware with the server's and upgrades the MCU once the device is in standby.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import com.google.gson.JsonPrimitive
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor

/** The settings of a classic device (DeviceMoreActivity): rename, firmware versions. */
@RunWith(RobolectricTestRunner::class)
class DeviceMoreActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000016"
    /**
     * The suffix of the device id given to saveLogin, and the key DeviceStub.device uses to find
     * the device in the upgrade test.
     */
    private val mac = "A1B2C3D4E516"

    @Before
    fun setUp() {
        // Runs before each test: a session for phone with one device whose id ends in mac and
        // whose name "Kitchen machine" the tests later read back.
        Session.saveLogin(phone, "KAMCP1010$mac", "Kitchen machine", "type_list")
    }

    @After
    fun tearDown() = MqttHost.stop()

    /** The program starts logged in; a tap on the device in the list makes it the current one; its settings open. */
    private fun deviceSettings(): Pair<MainActivity, DeviceMoreActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // The splash may not forward during setup, so its next started activity is polled. The
        // also block keeps that Intent so MainActivity is built with the same extras.
        assertTrue(waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // This is a lambda rather than a value because deviceRv is looked up again on each poll.
        // The list may not exist or be laid out yet when main is first built.
        val rv = { main.window.decorView.findViewById<RecyclerView>(R.id.deviceRv) }
        assertTrue(waitFor { rv()?.isShown == true && rv()!!.findViewHolderForAdapterPosition(0) != null })
        // This tap is what makes the device current; the UserInfo.device.name check below depends
        // on it.
        rv()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Session.started(DeviceDetailActivity::class.java)
        assertEquals("Kitchen machine", UserInfo.device.name)
        val more = Robolectric.buildActivity(DeviceMoreActivity::class.java).setup().get()
        Thread.sleep(900)
        return main to more
    }

    @Test
    fun renamedDeviceKeepsItsNewName() {
        val (_, more) = deviceSettings()
        more.findViewById<View>(R.id.deviceNameMv).performClick()
        // The rename screen is built from the Intent the settings row started, so any extras
        // DeviceMoreActivity put in it reach DeviceNameActivity.
        val rename = Robolectric.buildActivity(DeviceNameActivity::class.java, Session.started(DeviceNameActivity::class.java)).setup().get()
        assertEquals("Kitchen machine", rename.findViewById<EditText>(R.id.deviceEt).text.toString())
        rename.findViewById<EditText>(R.id.deviceEt).setText("Soup maker")
        rename.findViewById<TextView>(R.id.titleRightTv).performClick()
        // The wait is for the screen to finish, and only then are the toast and the saved name
        // read.
        assertTrue(waitFor { rename.isFinishing })
        assertEquals(app.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast())
        assertEquals("Soup maker", UserInfo.device.name)
        // The new name must show up in three places: the toast, the in-memory UserInfo.device, and
        // BackendStub's records for phone, which must hold only the new name.
        assertEquals(listOf("Soup maker"), BackendStub.deviceNames(phone))
    }

    @Test
    fun newerMcuFirmwareIsOfferedAndAnUpToDateDtuIsNot() {
        val (_, more) = deviceSettings()
        // The device says it runs 1.0 (queryPro); the server has MCU 1.2 and DTU 1.0.
        assertTrue(waitFor { more.findViewById<TextView>(R.id.mcuVersionTv).text.toString() == "1.0" })
        // The MCU marker has its own wait because it may appear after the version text does.
        assertTrue(waitFor { more.findViewById<View>(R.id.mcuIv).visibility == View.VISIBLE })
        assertEquals("1.0", more.findViewById<TextView>(R.id.dtuVersionTv).text.toString())
        assertFalse(more.findViewById<View>(R.id.dtuIv).visibility == View.VISIBLE)

        // With an MCU update pending, tapping its row opens a two-button dialog naming 1.2. The
        // up-to-date DTU row opens a one-button RemindDialog instead.
        more.findViewById<View>(R.id.mcuLayout).performClick()
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer is RemindTwoButtonDialog && offer.isShowing)
        assertTrue(offer.findViewById<TextView>(R.id.message_tv).text.contains("1.2"))
        offer.dismiss()
        Thread.sleep(900)
        more.findViewById<View>(R.id.dtuLayout).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RemindDialog)

        // In standby (cookingType 5) the upgrade goes to the device over /relay; its result comes back as a MessageEvent.
        DeviceStub.device(mac)!!.change("cookingType", JsonPrimitive(5))
        // Runs the main looper for a simulated second so the state change can be handled before
        // the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(900)
        more.findViewById<View>(R.id.mcuLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yes_tv).performClick()
        // The string is formatted with an empty first argument, so only its tail is predictable;
        // the wait therefore matches with endsWith.
        val success = app.getString(R.string.update_result_success, "", "MCU")
        assertTrue(waitFor {
            ShadowDialog.getShownDialogs().any { it is RemindDialog && it.isShowing &&
                it.findViewById<TextView>(R.id.message_tv).text.toString().let { t -> t.endsWith(success) } }
        })
        // The device record itself now reports 1.2, so the upgrade reached DeviceStub and did not
        // stop at the UI.
        assertEquals("1.2", DeviceStub.device(mac)!!.property("mcuVersion")!!.asString)
    }
}
