/*
 * Follows a knead run across three screens. KneadDoughActivity picks the minutes and starts.
 * KneadSureActivity hands off to KneadActivity, and by then the machine's cookingType is 3.
 * Finishing in KneadActivity returns to KneadDoughActivity. DeviceStub's machine is read at each
 * step to see what the app sent.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.mqtt.model.KneadBean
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

/** Knead dough for a chosen time (cookingType 3), watched, then stopped with the time left. */
@RunWith(RobolectricTestRunner::class)
class KneadDoughActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun doughKneadsForTheChosenTimeAndStopsWithTheTimeLeft() {
        Kitchen.chooseMachine()
        val knead = Robolectric.buildActivity(KneadDoughActivity::class.java).setup().get()
        // Wheel position 3 turns into 180 in the date extra, i.e. three minutes counted in
        // seconds.
        knead.findViewById<WheelView>(R.id.minuteWv).setSelectedItemPosition(3)
        Kitchen.confirmAfter { knead.findViewById<View>(R.id.beginBt).performClick() }
        val sureIntent = Session.started(KneadSureActivity::class.java)
        assertEquals(180, sureIntent.getIntExtra("date", 0))
        val sure = Robolectric.buildActivity(KneadSureActivity::class.java, sureIntent).setup().get()
        val kneading = Session.started(KneadActivity::class.java)
        // KneadSureActivity finishes once it has started KneadActivity.
        assertTrue(sure.isFinishing)
        // The same 180 reaches KneadActivity inside a KneadBean's params rather than as a plain
        // int extra.
        assertEquals(180, (kneading.getSerializableExtra("date") as KneadBean).params.cookingTime)
        val machine = DeviceStub.device(Kitchen.MAC)!!
        assertEquals(3, machine.property("cookingType")!!.asInt)
        val control = Robolectric.buildActivity(KneadActivity::class.java, kneading).setup().get()

        Kitchen.confirmAfter { control.findViewById<View>(R.id.finishTv).performClick() }
        // Stopping returns to the dough screen with a time extra. Only the extra's presence is
        // checked, not its value.
        assertTrue(Session.started(KneadDoughActivity::class.java).hasExtra("time"))
        assertEquals(4, machine.property("switch")!!.asInt)
    }
}
