package com.pelralia.thesuns.ui.activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.github.mikephil.charting.charts.LineChart
import com.pelralia.thesuns.common.dialog.BottomChooseDataDialog
import com.pelralia.thesuns.common.dialog.BottomTimeDialog
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.mvp.model.bean.UserInfo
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub
import com.pelralia.thesuns.testing.MqttHost.waitFor

/** The air purifier: its screen against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AirCleanActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000035"
    private val mac = "A1B2C3D4E535"

    @After
    fun tearDown() = MqttHost.stop()

    /** A logged-in user with a bound purifier, as its tap in the device list leaves it (NewDeviceFragment.showDevice). */
    private fun openPurifier(): AirCleanActivity {
        val id = Session.logInWithDevice(phone, "KAAIR1010$mac", "Living room air")
        Session.chooseDevice(id, mac, "5", "Living room air")
        return Robolectric.buildActivity(AirCleanActivity::class.java).setup().get()
    }

    /** The purifier comes up off, its power button (the template's picture) on a phone-sized screen; power on shows its readings, a mode picked in the dialog reaches the device and its tile, and so does a time. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture decoded as a phone decodes it
    fun powerOnShowsTheReadingsThenAModeIsChosen() {
        val screen = openPurifier()
        val pm = screen.findViewById<TextView>(R.id.pmNumTv)
        val grid = screen.findViewById<RecyclerView>(R.id.operateRv)
        assertTrue(waitFor { pm.text.toString() == "35" && grid.adapter!!.itemCount == 3 })
        assertEquals("ug/m3", screen.findViewById<TextView>(R.id.pmUnitTv).text.toString())
        assertTrue(screen.findViewById<ImageView>(R.id.powerIv).let { (it.drawable as BitmapDrawable).bitmap != null && it.onScreen() })
        assertTrue(!pm.isShown)

        screen.findViewById<View>(R.id.powerIv).performClick()
        assertTrue(waitFor { pm.isShown && grid.isShown && grid.childCount == 3 })
        assertEquals("Good", screen.findViewById<TextView>(R.id.airTv).text.toString())
        val modeTile = { grid.findViewHolderForAdapterPosition(0)!!.itemView }
        assertEquals("Auto", modeTile().findViewById<TextView>(R.id.operateTv).text.toString())

        modeTile().performClick()
        var dialog: BottomChooseDataDialog? = null
        assertTrue(waitFor {
            dialog = screen.supportFragmentManager.findFragmentByTag("tag") as? BottomChooseDataDialog
            dialog?.view?.findViewById<RecyclerView>(R.id.xRecycleView)?.childCount == 3
        })
        val options = dialog!!.requireView().findViewById<RecyclerView>(R.id.xRecycleView)
        assertEquals("Sleep", options.getChildAt(1).findViewById<TextView>(R.id.operateTv).text.toString())
        options.getChildAt(1).performClick()
        assertTrue(waitFor { DeviceStub.device(mac)!!.property("mode")!!.asJsonObject.get("key").asInt == 2 })
        assertTrue(waitFor { modeTile().findViewById<TextView>(R.id.operateTv).text.toString() == "Sleep" })

        // The timer tile opens its page's time dialog; a time chosen reaches the device.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var timer: BottomTimeDialog? = null
        assertTrue(waitFor { (screen.supportFragmentManager.findFragmentByTag("tag") as? BottomTimeDialog)?.also { timer = it }?.view != null })
        assertEquals("Timer", timer!!.requireView().findViewById<TextView>(R.id.topTv).text.toString())
        timer!!.requireView().findViewById<SeekBar>(R.id.chooseBar).progress = 1
        timer!!.requireView().findViewById<View>(R.id.cancelTv).performClick()
        assertTrue(waitFor { DeviceStub.device(mac)!!.property("countdown")!!.asJsonObject.get("key").asInt == 60 })

        // The filter tile opens the filter page with the product's filters.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val web = Session.started(AirWebActivity::class.java)
        assertEquals(3, (web.getSerializableExtra("content") as ArrayList<*>).size)
    }

    /** The top-right icon opens the more page: its usage chart of the day (what the device reported, this hour) and its buttons, the after-sales one opening its screen. */
    @Test
    fun theMorePageShowsTheUsageChartAndLeadsToAfterSales() {
        val screen = openPurifier()
        DeviceStub.device(mac)!!.change("hcho", JsonPrimitive(0.05))
        val hour = java.time.LocalTime.now().hour
        assertTrue(waitFor { UserInfo.device.deviceTypeModel == "P10" })
        screen.findViewById<View>(R.id.rightIconIv).performClick()
        val next = Session.started(AirFanMoreActivity::class.java)
        val more = Robolectric.buildActivity(AirFanMoreActivity::class.java, next).setup().get()
        val chart = more.findViewById<LineChart>(R.id.hchoChart)
        assertTrue(waitFor { chart.data?.getDataSetByIndex(0)?.entryCount == 24 && more.findViewById<TextView>(R.id.hchoTv).text.toString() == "HCHOmg/m3" })
        assertEquals(0.05f, chart.data.getDataSetByIndex(0).getEntryForIndex(hour).y, 0.0001f)
        assertEquals(0f, chart.data.getDataSetByIndex(0).getEntryForIndex((hour + 1) % 24).y, 0.0001f)
        val groups = more.findViewById<RecyclerView>(R.id.operateRv)
        assertTrue(waitFor { groups.childCount == 2 })
        val service = groups.getChildAt(1).findViewById<RecyclerView>(R.id.infoRv)
        assertTrue(waitFor { service.childCount == 2 })
        assertEquals("After-sales service", service.getChildAt(1).findViewById<TextView>(R.id.title_tv).text.toString())
        service.getChildAt(1).performClick()
        Session.started(SaleServiceActivity::class.java)
    }

    /** A purifier that goes offline while on hides its controls, and power on is then refused with a toast. */
    @Test
    fun aPurifierGoneOfflineRefusesPowerOn() {
        val screen = openPurifier()
        val grid = screen.findViewById<RecyclerView>(R.id.operateRv)
        val power = screen.findViewById<View>(R.id.powerIv)
        assertTrue(waitFor { grid.adapter!!.itemCount == 3 && power.isShown })
        power.performClick()
        assertTrue(waitFor { grid.isShown && !power.isShown })

        DeviceStub.stop(mac)
        assertTrue(waitFor { !grid.isShown && power.isShown })
        power.performClick()
        assertEquals(app.getString(R.string.offline_type1), ShadowToast.getTextOfLatestToast())
    }

}
