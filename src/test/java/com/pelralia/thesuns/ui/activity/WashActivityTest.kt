/*
 * Covers two ways into the wash programme: the wash screen, and the home's grid. Each test walks a
 * chain of activities, building every screen from the intent the previous one started, which it
 * gets from Session.started. Taps that lead on are wrapped in Kitchen.confirmAfter. The device
 * record from DeviceStub is read afterwards to check what the app sent to the machine.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.ClassicHome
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

/** The machine washes itself (cookingType 9) with a countdown, and the user ends it early. */
@RunWith(RobolectricTestRunner::class)
class WashActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aWashRunsAndEndsBackOnTheWashScreen() {
        Kitchen.chooseMachine()
        val wash = Robolectric.buildActivity(WashActivity::class.java).setup().get()
        Kitchen.confirmAfter { wash.findViewById<View>(R.id.beginTv).performClick() }
        // The confirm screen is built first, because building it starts the control screen whose
        // intent the next line reads; only after that is the confirm screen checked as finishing.
        val sure = Robolectric.buildActivity(WashSureActivity::class.java, Session.started(WashSureActivity::class.java)).setup().get()
        val control = Robolectric.buildActivity(WashControlActivity::class.java, Session.started(WashControlActivity::class.java)).setup().get()
        assertTrue(sure.isFinishing)
        val machine = DeviceStub.device(Kitchen.MAC)!!
        // Both values are read from the device record, so they show what the start sent, not what
        // the screen displays.
        assertEquals(9, machine.property("cookingType")!!.asInt)
        assertEquals(120, machine.property("cookingTime")!!.asInt)

        Kitchen.confirmAfter { control.findViewById<View>(R.id.finishTv).performClick() }
        // The returned intent is not used; the call stands for the return to the wash screen after
        // End.
        Session.started(WashActivity::class.java)
        // The end leaves switch at 4 on the machine.
        assertEquals(4, machine.property("switch")!!.asInt)
        assertTrue(control.isFinishing)
    }

    /**
     * A wash from the home's grid: the machine's answer ({switch, cookingType, cookingTime}) opens the control screen,
     * and End there waits for the machine's report of the stop before it goes back to the wash screen.
     */
    @Test
    fun aWashFromTheHomeGridEndsOnItsControlScreen() {
        // This path uses ClassicHome's machine, so the check below reads the device at
        // ClassicHome.MAC rather than Kitchen.MAC.
        val home = ClassicHome.open()
        ClassicHome.function(home, home.getString(R.string.wash)).performClick()
        val operate = Robolectric.buildActivity(ShortcutOperateActivity::class.java, Session.started(ShortcutOperateActivity::class.java)).setup().get()
        Kitchen.confirmAfter { operate.findViewById<View>(R.id.beginBt).performClick() }
        // The confirm screen is built only so that it starts the control screen; its instance is
        // not kept.
        Robolectric.buildActivity(ShortcutOperateSureActivity::class.java, Session.started(ShortcutOperateSureActivity::class.java)).setup()
        val control = Robolectric.buildActivity(ShortcutOperateControlActivity::class.java, Session.started(ShortcutOperateControlActivity::class.java)).setup().get()
        assertEquals(9, DeviceStub.device(ClassicHome.MAC)!!.property("cookingType")!!.asInt)

        Kitchen.confirmAfter { control.findViewById<View>(R.id.endTv).performClick() }
        // The return to ShortcutOperateActivity, not WashActivity, marks the end on this path.
        Session.started(ShortcutOperateActivity::class.java)
        assertTrue(control.isFinishing)
    }
}
