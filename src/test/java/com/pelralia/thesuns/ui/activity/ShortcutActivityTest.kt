package com.pelralia.thesuns.ui.activity

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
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
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import cn.iwgang.countdownview.CountdownView
import com.pelralia.thesuns.common.CountDownCircleView
import java.time.Duration

/** A quick recipe of the machine's model, opened, confirmed and run by the machine (cookingType 4). */
@RunWith(RobolectricTestRunner::class)
class ShortcutActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aQuickRecipeRunsOnTheMachine() {
        Kitchen.chooseMachine()
        val list = Robolectric.buildActivity(ShortcutActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { rv.childCount == 1 })
        Thread.sleep(900)
        rv.getChildAt(0).performClick()
        val detailIntent = Session.started(CookDetailActivity2::class.java)
        assertTrue(detailIntent.getBooleanExtra("is_shortcut", false))
        val detail = Robolectric.buildActivity(CookDetailActivity2::class.java, detailIntent).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.dishNameTv).text.toString() == "Quick Meat" })

        Kitchen.confirmAfter { detail.findViewById<View>(R.id.makeBtn).performClick() }
        val sureIntent = Session.started(ShortcutSureActivity::class.java)
        assertEquals("90010", sureIntent.getStringExtra("menuId"))
        val sure = Robolectric.buildActivity(ShortcutSureActivity::class.java, sureIntent).setup().get()
        val control = Session.started(ShortcutControlActivity::class.java)
        assertTrue(sure.isFinishing)
        val content = (control.getSerializableExtra("content") as ShortcutDataBean).params
        assertEquals("9001", content.cookbookStep.menuId)
        assertEquals(600, content.cookingTime) // the machine's own time for it
        assertEquals(4, DeviceStub.device(Kitchen.MAC)!!.property("cookingType")!!.asInt)
        val running = Robolectric.buildActivity(ShortcutControlActivity::class.java, control).setup().get()

        // Running, the ring fills with the time gone; a pause: the machine answers with its time, the screen offers to continue and its countdown stands still.
        Thread.sleep(900)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(running.findViewById<CountDownCircleView>(R.id.countDownloadView).currentValue in 1..3)
        running.findViewById<TextView>(R.id.controlTv).performClick()
        assertTrue(waitFor { running.findViewById<TextView>(R.id.controlTv).text.toString() == running.getString(R.string.continue_) })
        val countdown = running.findViewById<CountdownView>(R.id.countDownload)
        val left = countdown.remainTime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(left, countdown.remainTime)
        assertEquals(2, DeviceStub.device(Kitchen.MAC)!!.property("switch")!!.asInt)
        assertTrue(DeviceStub.device(Kitchen.MAC)!!.property("cookingTime")!!.asInt < 600)

        // Continued, it runs what is left to its end: the completion shows, then the device's home.
        DeviceStub.secondMs = 10
        running.findViewById<TextView>(R.id.controlTv).performClick()
        assertTrue(waitFor { running.findViewById<TextView>(R.id.controlTv).text.toString() == running.getString(R.string.pause) })
        val done = running.getString(R.string.shortcut_finish)
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? NoButtonDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.messageTv)?.text?.toString() == done })
        Session.started(DeviceDetailActivity::class.java)

        // Started again and ended by End while it runs: the machine stops (switch 4) and goes back to standby, and the screen leaves for the device's home.
        DeviceStub.secondMs = 1000
        Robolectric.buildActivity(ShortcutSureActivity::class.java, sureIntent).setup()
        val again = Robolectric.buildActivity(ShortcutControlActivity::class.java, Session.started(ShortcutControlActivity::class.java)).setup().get()
        again.findViewById<View>(R.id.finishTv).performClick()
        assertTrue(waitFor { DeviceStub.device(Kitchen.MAC)!!.property("switch")!!.asInt == 4 })
        // The home it starts is the task's one: started again, it comes back and the control under it closes.
        val home = Session.started(DeviceDetailActivity::class.java)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, again.packageManager.getActivityInfo(home.component!!, 0).launchMode)
    }
}
