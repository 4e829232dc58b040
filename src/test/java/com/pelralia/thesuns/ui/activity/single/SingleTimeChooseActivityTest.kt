package com.pelralia.thesuns.ui.activity.single

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.testing.Kitchen.onScreen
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub

/** The kettle's timed program (keep warm), from its page to its end, run by the device stand-in. */
@RunWith(RobolectricTestRunner::class)
class SingleTimeChooseActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mac = "A1B2C3D4E534"

    @Before
    fun setUp() = SingleKettle.bind("13800000034", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /** The online icon's drawable resource. */
    private fun SingleTimeChooseActivity.wifi() = shadowOf(findViewById<ImageView>(R.id.wifiIv).drawable).createdFromResId

    /** From the home's tile to the timer page. */
    private fun openTimer(): SingleTimeChooseActivity {
        val home = SingleKettle.openHome()
        val rv = home.findViewById<RecyclerView>(R.id.listRv)
        assertTrue(waitFor { rv.childCount >= 2 })
        rv.getChildAt(1).performClick()
        val choose = Robolectric.buildActivity(SingleTimeChooseActivity::class.java, next(home)).setup().get()
        assertTrue(waitFor { choose.findViewById<TextView>(R.id.mTitleTv).text.toString() == "Keep warm" })
        return choose
    }

    /** The default 10 s shown on the wheels (a phone's screen) is sent; the device runs it, the countdown shows; paused, the wheels show what is left; continued with 5 s, it runs again, and at the device's end the finish shows, then home. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun keepWarmRunsOnTheDeviceToItsEnd() {
        val choose = openTimer()
        assertTrue(waitFor { choose.wifi() == R.drawable.device_wifi_online })
        val seconds = choose.findViewById<WheelView>(R.id.secondWv)
        assertTrue(seconds.onScreen() && choose.findViewById<View>(R.id.beginBt).onScreen())
        assertEquals("10", seconds.selectedItemData)
        choose.findViewById<TextView>(R.id.beginBt).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm is RemindTwoButtonDialog && confirm.isShowing)
        confirm.findViewById<TextView>(R.id.yes_tv).performClick()

        val sure = Robolectric.buildActivity(SingleTimeSureActivity::class.java, next(choose)).setup().get()
        val concolIntent = next(sure)
        assertEquals(SingleTimeConcolActivity::class.java.name, concolIntent.component?.className)
        assertEquals("4", DeviceStub.device(mac)!!.property("work_mode")!!.asJsonObject.get("key").asString)
        assertEquals(10, DeviceStub.device(mac)!!.property("cook_time_s")!!.asInt)
        assertTrue(ShadowLog.getLogsForTag("mqtt").none { "ClassCastException" in it.msg }) // its setAck read
        val concol = Robolectric.buildActivity(SingleTimeConcolActivity::class.java, concolIntent).setup().get()
        assertTrue(concol.findViewById<android.view.View>(R.id.pauseTv).isShown)
        // Paused (the wheels at the time left), then continued with 5 s from the wheels: the countdown shows again.
        concol.findViewById<View>(R.id.pauseTv).performClick()
        assertTrue(waitFor { concol.findViewById<View>(R.id.continueTv).isShown })
        val left = concol.findViewById<WheelView>(R.id.secondWv)
        assertTrue(left.onScreen())
        assertEquals("%02d".format(DeviceStub.device(mac)!!.property("cook_time_s")!!.asInt), left.selectedItemData)
        left.setSelectedItemPosition(5)
        concol.findViewById<View>(R.id.continueTv).performClick()
        assertTrue(waitFor { concol.findViewById<View>(R.id.contentRl).isShown && !(ShadowDialog.getLatestDialog()?.isShowing ?: false) })
        assertTrue(concol.findViewById<View>(R.id.pauseTv).isShown)
        assertEquals(5, DeviceStub.device(mac)!!.property("cook_time_s")!!.asInt)

        val finished = app.getString(R.string.time_finish).format("Keep warm")
        assertTrue(waitFor {
            (ShadowDialog.getLatestDialog() as? NoButtonDialog)?.takeIf { it.isShowing }
                ?.findViewById<TextView>(R.id.messageTv)?.text?.toString() == finished
        })
        assertEquals(SingleDeviceDetailActivity::class.java.name, next(concol).component?.className)
        // The device reports its end first and goes to standby 500 ms later (DeviceStub.endProgram): waited for.
        assertTrue(waitFor { DeviceStub.device(mac)!!.property("work_mode")!!.asJsonObject.get("key").asInt == 0 })
    }

    /** An offline kettle: the start is refused. */
    @Test
    fun anOfflineKettleRefusesTheStart() {
        val choose = openTimer()
        DeviceStub.stop(mac)
        assertTrue(waitFor { choose.wifi() == R.drawable.device_wifi_offline })
        choose.findViewById<TextView>(R.id.beginBt).performClick()
        assertEquals(app.getString(R.string.mqtt_net_error), ShadowToast.getTextOfLatestToast())
    }
}
