package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.Kitchen.shown
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.SingleKettle.next
import com.pelralia.thesuns.testing.MqttHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub
import cn.iwgang.countdownview.CountdownView

/** A custom cook on the kettle: its temperatures offered, a time chosen, confirmed, paused and continued, run by the device stand-in to its end. */
@RunWith(RobolectricTestRunner::class)
class SingleCustomCookActivityTest {

    private val mac = "A1B2C3D4E533"

    @Before
    fun setUp() = SingleKettle.bind("13800000033", mac)

    @After
    fun tearDown() = MqttHost.stop()

    private fun <T : View> ViewGroup.all(cls: Class<T>): List<T> = (0 until childCount).flatMap { i ->
        val v = getChildAt(i)
        (if (cls.isInstance(v)) listOf(cls.cast(v)!!) else emptyList()) + ((v as? ViewGroup)?.all(cls) ?: emptyList())
    }

    @Test
    fun customCookNeedsATimeThenRunsOnTheKettleToItsEnd() {
        DeviceStub.secondMs = 100 // the kettle's 23 s in 2.3 s
        val home = SingleKettle.openHome()
        val custom = Robolectric.buildActivity(SingleCustomCookActivity::class.java,
            Intent(home, SingleCustomCookActivity::class.java).putExtra("id", "32")).setup().get()
        val rows = custom.findViewById<RecyclerView>(R.id.functionRv)
        assertTrue(waitFor { custom.findViewById<TextView>(R.id.mTitleTv).text.toString() == "Custom" && rows.childCount == 2 })
        assertEquals("Time", rows.getChildAt(1).findViewById<TextView>(R.id.title_tv).text.toString())
        Thread.sleep(1500) // the properties' answers and the kettle's online state
        waitFor { true }

        // The temperature wheel: 40 to 100 in steps of 20, each once.
        rows.getChildAt(0).performClick()
        val temperatures = ShadowDialog.getLatestDialog()
        assertEquals(listOf("40C", "60C", "80C", "100C"), (temperatures.window!!.decorView as ViewGroup).all(NumberPicker::class.java)[0].displayedValues.toList())
        temperatures.dismiss()

        // No time chosen: refused.
        custom.findViewById<View>(R.id.beginBt).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.time_null_error), ShadowToast.getTextOfLatestToast())

        // 23 s chosen on the time picker (its seconds start at the template's minimum, 5): the row shows it, the picker opens at it again.
        fun seconds() = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).all(NumberPicker::class.java)[2]
        rows.getChildAt(1).performClick()
        val picker = ShadowDialog.getLatestDialog()
        seconds().let { it.value = it.displayedValues.indexOf("23") }
        (picker.window!!.decorView as ViewGroup).all(Button::class.java).last().performClick()
        assertTrue(waitFor { rows.getChildAt(1).findViewById<TextView>(R.id.content_tv).text.toString() == "00:00:23" })
        rows.getChildAt(1).performClick()
        assertEquals("23", seconds().let { it.displayedValues[it.value] })
        ShadowDialog.getLatestDialog().dismiss()
        Thread.sleep(900)
        custom.findViewById<View>(R.id.beginBt).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm is RemindTwoButtonDialog && confirm.isShowing)
        DeviceStub.secondMs = 1000 // time to pause it
        confirm.findViewById<TextView>(R.id.yes_tv).performClick()

        val sureScreen = Robolectric.buildActivity(SingleCustomSureActivity::class.java, next(custom)).setup()
        val sure = sureScreen.get()
        val cooking = next(sure)
        assertTrue(sure.isFinishing)
        sureScreen.pause().stop().destroy()
        assertEquals(SingleCustomActivity::class.java.name, cooking.component?.className)
        val kettle = DeviceStub.device(mac)!!
        assertEquals(23, kettle.property("cook_time_s")!!.asInt)
        // The kettle's setAck was read (each property with its code) by the confirm screen's presenter.
        assertTrue(ShadowLog.getLogsForTag("mqtt").none { "ClassCastException" in it.msg })
        assertEquals(3, kettle.property("work_mode")!!.asJsonObject.get("key").asInt)

        // The cook runs (pause offered) until the kettle ends it: the cook-complete message, then back to the kettle's home.
        val run = Robolectric.buildActivity(SingleCustomActivity::class.java, cooking).setup().get()
        assertTrue(waitFor { run.shown(R.id.pauseBt) != null })
        // Paused, then continued with a time chosen on its wheels: the kettle gets that time and runs again, the countdown from it.
        run.findViewById<View>(R.id.pauseBt).performClick()
        assertTrue(waitFor { run.shown(R.id.continueBt) != null })
        DeviceStub.secondMs = 100
        run.findViewById<WheelView>(R.id.secondWv).let { it.setSelectedItemPosition(it.data.indexOf("12")) } // 12 s chosen
        val shown = listOf(R.id.hourWv1, R.id.minuteWv, R.id.secondWv).map { (run.findViewById<WheelView>(it).getSelectedItemData() as String).toInt() }
        run.findViewById<View>(R.id.continueBt).performClick()
        assertTrue(waitFor { run.shown(R.id.pauseBt) != null })
        val sent = shown[0] * 3600 + shown[1] * 60 + shown[2]
        assertEquals(sent, kettle.property("cook_time_s")!!.asInt)
        assertTrue(run.findViewById<CountdownView>(R.id.countDownView).remainTime in (sent - 1) * 1000L..sent * 1000L)
        assertTrue(waitFor { ShadowDialog.getLatestDialog().let { it is NoButtonDialog && it.isShowing } })
        val back = next(run)
        assertEquals(SingleDeviceDetailActivity::class.java.name, back.component?.className)
        assertTrue(run.isFinishing)
        // The kettle's home is single-task: starting it again brings the one home back, with the screens above it closed.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, run.packageManager.getActivityInfo(back.component!!, 0).launchMode)
    }
}
