package com.pelralia.thesuns.ui.activity.standardization

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mqtt.MqttManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub

/** J27: the home of a standardised (template) device, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StdDeviceDetailActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000270"
    private val mac = "A1B2C3D4E527"

    @Before
    fun setUp() {
        BackendStub.start()
        BackendStub.reset()
        Session.logIn(phone, "secret27")
        val id = BackendStub.addDevice(phone, "KAMCP3010$mac", "Smart cooker")
        DeviceStub.start(2, mac)
        // What the device list sets when the smart cooker (menuTagId 1) is tapped.
        UserInfo.device.apply {
            this.id = id; deviceId = id; this.mac = this@StdDeviceDetailActivityTest.mac; name = "Smart cooker"; type = "kamcp301"; productId = "2"; menuTagId = 1
        }
        assertTrue(waitFor { MqttManager.instance?.isConnected == true })
    }

    @After
    fun tearDown() = MqttHost.stop()

    private fun waitFor(condition: () -> Boolean) = MqttHost.idleUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        condition()
    }

    /** The product's template: its operation rows. */
    @Test
    fun theTemplateShows() {
        val home = Robolectric.buildActivity(StdDeviceDetailActivity::class.java).setup().get()
        val rows = home.findViewById<RecyclerView>(R.id.listRv)
        assertTrue(waitFor { rows.adapter?.itemCount == 2 && rows.childCount == 2 })
        assertEquals("Keep warm", rows.getChildAt(0).findViewById<TextView>(R.id.type_name).text.toString())
    }
}
