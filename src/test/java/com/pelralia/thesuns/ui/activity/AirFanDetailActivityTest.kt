package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mqtt.DeviceStub
import com.pelralia.thesuns.testing.MqttHost.waitFor

/** The fan: its screen against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AirFanDetailActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000036"
    private val mac = "A1B2C3D4E536"

    /**
     * Runs after each test, so the next test does not start with this one's MQTT host still
     * running.
     */
    @After
    fun tearDown() = MqttHost.stop()

    /** The fan comes up off with its settings hidden; power on shows mode, timer and swing angle; the mode opens its screen. */
    @Test
    fun powerOnShowsTheSettingsAndTheModeOpensItsScreen() {
        val id = Session.logInWithDevice(phone, "KAFAN1010$mac", "Bedroom fan")
        Session.chooseDevice(id, mac, "6", "Bedroom fan")
        val screen = Robolectric.buildActivity(AirFanDetailActivity::class.java).setup().get()
        val text = { v: Int -> screen.findViewById<TextView>(v).text.toString() }
        // The labels are polled, not read right after setup; the mode row is still hidden because
        // the fan starts off.
        assertTrue(waitFor { text(R.id.modeNameTv) == "Wind mode" && text(R.id.angleNameTv) == "Swing angle" })
        assertTrue(!screen.findViewById<View>(R.id.modeLl).isShown)

        screen.findViewById<View>(R.id.powerIv).performClick()
        assertTrue(waitFor { screen.findViewById<View>(R.id.modeLl).isShown })
        assertTrue(DeviceStub.device(mac)!!.property("switch")!!.asBoolean)
        assertEquals("1", text(R.id.modeTv))
        assertEquals("60", text(R.id.angleTv))
        assertEquals(app.getString(R.string.set_time), text(R.id.timeTv))

        // 900 ms of real time passes before the mode tap, as in the other tests, to get past the
        // 800 ms click guard that reads the wall clock; idling the looper would not advance that
        // clock.
        Thread.sleep(900)
        screen.findViewById<View>(R.id.modeLl).performClick()
        Session.started(AirFanModelActivity::class.java)
    }
}
