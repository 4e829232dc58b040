package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.mqtt.MqttManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import com.pelralia.thesuns.ui.fragment.standradization.StdCookDetailFragment
import java.time.Duration
import org.junit.After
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

/** J29: cooking on a pot of a standardised device, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StdCookActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000290"
    private val mac = "A1B2C3D4E529"

    @Before
    fun setUp() {
        BackendStub.start()
        BackendStub.reset()
        Session.logIn(phone, "secret29")
        val id = BackendStub.addDevice(phone, "KAMCP3010$mac", "Smart cooker")
        DeviceStub.start(2, mac)
        UserInfo.device.apply {
            this.id = id; deviceId = id; this.mac = this@StdCookActivityTest.mac; name = "Smart cooker"; type = "kamcp301"; productId = "2"; menuTagId = 1
        }
        assertTrue(waitFor { MqttManager.instance?.isConnected == true })
    }

    @After
    fun tearDown() = MqttHost.stop()

    private fun waitFor(condition: () -> Boolean) = MqttHost.idleUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        condition()
    }

    /** The second page's pots, one page each. */
    @Test
    fun thePotPagesShow() {
        val intent = Intent(app, StdCookActivity::class.java)
            .putExtra("secondImageId", "21").putExtra("pageType", 2).putExtra("type", 1).putExtra("menuId", "")
        val cook = Robolectric.buildActivity(StdCookActivity::class.java, intent).setup().get()
        val pages = { cook.supportFragmentManager.fragments.filterIsInstance<StdCookDetailFragment>() }
        val name = { i: Int -> pages().firstOrNull { it.potIndex == i }?.view?.findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertTrue(waitFor { name(0) == "Left pot" && name(1) == "Right pot" })
    }
}
