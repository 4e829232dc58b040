package com.pelralia.thesuns.ui.activity.standardization

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.Kitchen.onScreen
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.SmartCooker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.mqtt.DeviceStub

/** The home of a standardised (template) device, against the backend, broker and device stand-ins, on a phone-sized screen (the pots' states and the operation rows sit in a panel that rises from the bottom, below the pictures and the pager). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class StdDeviceDetailActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000270"
    private val mac = "A1B2C3D4E527"

    @Before
    fun setUp() = SmartCooker.open(phone, "secret27", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /** The product's template: its operation rows. */
    @Test
    fun theTemplateShows() {
        val home = Robolectric.buildActivity(StdDeviceDetailActivity::class.java).setup().get()
        val rows = home.findViewById<RecyclerView>(R.id.listRv)
        assertTrue(waitFor { rows.adapter?.itemCount == 2 && rows.childCount == 2 })
        assertEquals("Keep warm", rows.getChildAt(0).findViewById<TextView>(R.id.type_name).text.toString())
    }

    /** Keep warm, tapped on the home (its row, the Cook row and the pots' states on screen), goes to the device as a `set` of the left pot; the device keeps it warm and its report shows it on the home. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone measures it
    fun keepWarmIsReflectedFromTheReport() {
        val home = Robolectric.buildActivity(StdDeviceDetailActivity::class.java).setup().get()
        val rows = home.findViewById<RecyclerView>(R.id.listRv)
        val leftTime = home.findViewById<TextView>(R.id.tv_left_time)
        assertTrue(waitFor { rows.childCount == 2 && leftTime.text.toString() == app.getString(R.string.std_standby) })
        assertTrue(waitFor { rows.getChildAt(0).onScreen() && rows.getChildAt(1).onScreen() && leftTime.onScreen() })
        rows.getChildAt(0).performClick()
        assertTrue(waitFor { leftTime.text.toString() == app.getString(R.string.std_keep_warm_ing) })
        assertEquals(1, DeviceStub.device(mac)!!.pot("0")!!.getAsJsonObject("work_mode").get("key").asInt)
    }
}
