/*
 * Opens a bound kettle's home and checks it against the device: its tiles laid out on a
 * phone-sized screen, the state line following the device's reports, a tile's start of the timer
 * screen, and the settings screen's rows. Device state is driven through DeviceStub (a work_mode
 * change, then a stop), and each check waits, because reports reach the screen asynchronously.
 */
package com.pelralia.thesuns.ui.activity.single

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.ClassicHome.texts
import com.pelralia.thesuns.testing.Kitchen.onScreen
import org.robolectric.Robolectric
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.mqtt.DeviceStub

/** The home of a single-product device (a kettle), against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SingleDeviceDetailActivityTest {

    /**
     * The same mac binds the kettle in setUp and looks up its device record below.
     */
    private val mac = "A1B2C3D4E530"

    @Before
    fun setUp() = SingleKettle.bind("13800000030", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /** Tiles from the product's template, each on a phone-sized screen; the state from `query work_mode`, reports and `/online`; a tile opens its page. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone measures it
    fun homeShowsTilesAndTheDeviceStateThenATileOpensTheTimer() {
        val home = SingleKettle.openHome()
        val rv = home.findViewById<RecyclerView>(R.id.listRv)
        val state = home.findViewById<TextView>(R.id.stateTv)
        assertEquals("Kettle", home.findViewById<TextView>(R.id.titleTv).text.toString())
        // onScreen checks that each of the three tiles lies on the 360x740 dp screen that the
        // Config qualifier sets.
        assertTrue(waitFor { rv.adapter?.itemCount == 3 && rv.childCount == 3 && (0 until 3).all { rv.getChildAt(it).onScreen() } })
        assertEquals("Keep warm", rv.getChildAt(1).findViewById<TextView>(R.id.type_name).text.toString())
        // Online and in standby: no state shown.
        assertTrue(waitFor { DeviceStub.device(mac) != null && state.visibility != View.VISIBLE && state.text.isEmpty() })

        // A work_mode report with key 4 turns the empty state into the enabled "Keeping warm"
        // line.
        DeviceStub.device(mac)!!.change("work_mode", JsonObject().apply { addProperty("value", "warm"); addProperty("key", 4) })
        assertTrue(waitFor { state.isShown && state.text.toString() == "Keeping warm" && state.isEnabled })

        rv.getChildAt(1).performClick()
        val timer = shadowOf(home).nextStartedActivity
        assertEquals(SingleTimeChooseActivity::class.java.name, timer.component?.className)
        // The Keep warm tile passes id "31" to the timer screen.
        assertEquals("31", timer.getStringExtra("id"))

        // After the device stops, the state line shows the on_line text and is no longer enabled.
        DeviceStub.stop(mac)
        assertTrue(waitFor {
            state.text.toString() == RuntimeEnvironment.getApplication().getString(R.string.on_line) && !state.isEnabled
        })

        // The settings screen lists the product's "more" rows.
        home.findViewById<View>(R.id.rightIv).performClick()
        // The settings screen is built from the intent that the right icon's tap started.
        val more = Robolectric.buildActivity(SingleDeviceMoreActivity::class.java, Session.started(SingleDeviceMoreActivity::class.java)).setup().get()
        val rows = more.findViewById<RecyclerView>(R.id.contentRv)
        // The rows are loaded asynchronously, so the count is waited for before the titles are
        // read.
        assertTrue(waitFor { rows.adapter?.itemCount == 4 })
        assertEquals(listOf("Device name", "Share", "Device info", "Set up the network again"), rows.texts(R.id.title_tv))
    }
}
