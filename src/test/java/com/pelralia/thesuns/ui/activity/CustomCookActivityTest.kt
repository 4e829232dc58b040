package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.testing.Kitchen
import com.pelralia.thesuns.testing.Kitchen.onScreen
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub

/** A manual cook with gear, temperature and time, run and stopped on the classic machine. */
@RunWith(RobolectricTestRunner::class)
class CustomCookActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aManualCookRunsWithItsSettingsAndStopsBackToTheSettings() {
        Kitchen.chooseMachine()
        val custom = Robolectric.buildActivity(CustomCookActivity::class.java).setup().get()
        val begin = custom.findViewById<View>(R.id.beginBt)
        // Every wheel and Start fit a phone's screen.
        assertTrue(listOf(R.id.gearsWv, R.id.tempWv, R.id.secondWv).all { custom.findViewById<View>(it).onScreen() } && begin.onScreen())
        // No time chosen: refused.
        begin.performClick()
        assertEquals(app.getString(R.string.time_null_error), ShadowToast.getTextOfLatestToast())

        custom.findViewById<WheelView>(R.id.gearsWv).setSelectedItemPosition(3)
        custom.findViewById<WheelView>(R.id.minuteWv).setSelectedItemPosition(2)
        Thread.sleep(900)
        Kitchen.confirmAfter { begin.performClick() }
        // The confirmation sends the settings; the machine runs them and the control screen shows them.
        val sure = Robolectric.buildActivity(CustomSureActivity::class.java, Session.started(CustomSureActivity::class.java)).setup().get()
        val control = Robolectric.buildActivity(BaseCustomActivity::class.java, Session.started(BaseCustomActivity::class.java)).setup().get()
        assertTrue(sure.isFinishing)
        val machine = DeviceStub.device(Kitchen.MAC)!!
        assertEquals(2, machine.property("cookingType")!!.asInt)
        assertEquals(120, machine.property("cookingTime")!!.asInt)
        assertEquals(3, machine.property("motorStatus")!!.asInt)
        assertEquals(custom.findViewById<WheelView>(R.id.gearsWv).selectedItemData, control.findViewById<TextView>(R.id.gearsTv).text.toString())

        // Stop: the machine ends the cook (switch 4) and the settings screen comes back with the time left.
        Kitchen.confirmAfter { control.findViewById<View>(R.id.controlBt).performClick() }
        val back = Session.started(CustomCookActivity::class.java)
        assertEquals(4, machine.property("switch")!!.asInt)
        assertTrue((back.getSerializableExtra("content") as DeviceStartResultBean).params.cookingTime in 1..120)
    }
}
