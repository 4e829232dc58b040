package com.pelralia.thesuns.ui.activity

import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.Kitchen
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.mqtt.DeviceStub

/** Boil water to a temperature on the classic machine, watched, then ended. */
@RunWith(RobolectricTestRunner::class)
class BoilWaterActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun waterBoilsToTheChosenTemperatureAndEnds() {
        Kitchen.chooseMachine()
        val boil = Robolectric.buildActivity(BoilWaterActivity::class.java).setup().get()
        Kitchen.confirmAfter { boil.findViewById<View>(R.id.beginBt).performClick() }
        val sureIntent = Session.started(BoilWaterSureActivity::class.java)
        // No temperature is changed on the start screen, so 100 is what the extra carries.
        assertEquals(100, sureIntent.getIntExtra("temp", 0))
        val sure = Robolectric.buildActivity(BoilWaterSureActivity::class.java, sureIntent).setup().get()
        // The machine boils (cookingType 10) and reports its time; the control screen takes over.
        val control = Robolectric.buildActivity(BoilWaterControlActivity::class.java, Session.started(BoilWaterControlActivity::class.java)).setup().get()
        // The sure screen has finished once the control screen has started.
        assertTrue(sure.isFinishing)
        val machine = DeviceStub.device(Kitchen.MAC)!!
        assertEquals(10, machine.property("cookingType")!!.asInt)
        assertEquals(100, machine.property("temp")!!.asInt)

        Kitchen.confirmAfter { control.findViewById<View>(R.id.endBt).performClick() }
        assertEquals(100, Session.started(BoilWaterActivity::class.java).getIntExtra("temp", 0))
        // Ending sends switch 4 and reopens the start screen with the same 100. Standby
        // (cookingType 5) follows later, hence the waitFor below.
        assertEquals(4, machine.property("switch")!!.asInt)
        assertTrue(control.isFinishing)
        assertTrue(waitFor { machine.property("cookingType")!!.asInt == 5 }) // back in standby
    }
}
