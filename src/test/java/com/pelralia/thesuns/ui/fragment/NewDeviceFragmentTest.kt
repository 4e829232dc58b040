package com.pelralia.thesuns.ui.fragment

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import com.pelralia.thesuns.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.Assert.assertNull
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.ui.activity.CookingActivity
import com.pelralia.thesuns.ui.activity.DeviceDetailActivity
import com.pelralia.thesuns.ui.activity.KneadActivity
import com.pelralia.thesuns.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.thesuns.ui.activity.standardization.StdDeviceDetailActivity
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.ClassicHome.row

/** The device tab of a logged-in account, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class NewDeviceFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000010"
    private val mac = "A1B2C3D4E510"

    @Before
    fun setUp() {
        Session.saveLogin(phone, "KAMCP1010$mac", "Kitchen machine")
    }

    @After
    fun tearDown() = MqttHost.stop()

    /** The program starts, logs in by itself and lands on the device tab. */
    private fun startLoggedIn(): MainActivity = launch().get()

    private fun launch(): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        assertTrue(waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }

    /** The first shown view with this id (hidden fragments hold views with the same ids). */
    private fun Activity.shown(id: Int): View? {
        fun find(v: View): View? = if (v.id == id && v.isShown) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window.decorView)
    }

    private fun Activity.visibleText(id: Int): String? = (shown(id) as? TextView)?.text?.toString()

    /** The list shows the device with its live state from MQTT, offline when it goes; a long press deletes it. */
    @Test
    fun myDeviceShowsOnlineThenALongPressDeletesIt() {
        val main = startLoggedIn()
        assertTrue(waitFor { main.visibleText(R.id.deviceNameTv) == "Kitchen machine" })
        // The device stand-in says it is online and in standby (cookingType 0).
        assertTrue(waitFor { main.visibleText(R.id.cookingStateTv) == app.getString(R.string.type_standby) })

        DeviceStub.stop(mac)
        assertTrue(waitFor { main.visibleText(R.id.cookingStateTv) == app.getString(R.string.offline_type) })

        main.shown(R.id.layout)!!.performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        dialog.findViewById<TextView>(R.id.yes_tv).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.delete_success1) })
        assertTrue(waitFor { main.shown(R.id.nullRl) != null })
        assertTrue(BackendStub.deviceNames(phone).isEmpty())
    }

    /** A machine cooking a recipe: a tap on its state resumes the cook with the recipe it reports (its key). */
    @Test
    fun aTapOnAMachineCookingARecipeResumesTheCook() {
        val main = startLoggedIn()
        assertTrue(waitFor { main.visibleText(R.id.cookingStateTv) == app.getString(R.string.type_standby) })
        DeviceStub.device(mac)!!.change("cookbookStep", JsonParser.parseString("""{"menuId": "101", "menuKey": "menu101", "step": 2, "childStep": -1}"""))
        DeviceStub.device(mac)!!.change("cookingType", JsonPrimitive(1))
        assertTrue(waitFor { main.visibleText(R.id.cookingStateTv) == app.getString(R.string.cooking_type) })
        main.shown(R.id.cookingStateTv)!!.performClick()
        assertTrue(Session.started(CookingActivity::class.java).getStringExtra("content")!!.contains("Tomato Soup"))
    }

    /** List mode; a tap routes by family, an unsupported one is refused, a kneading device resumes its screen. */
    @Test
    fun aTapOpensTheDeviceByItsFamilyAndAKneadingOneResumesKneading() {
        BackendStub.addDevice(phone, "KAKET2010A1B2C3D4E511", "Kettle")
        BackendStub.addDevice(phone, "KAMCP2010A1B2C3D4E512", "New machine")
        BackendStub.addDevice(phone, "KAMCP3010A1B2C3D4E513", "Smart cooker")
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("deviceListType", "type_list").commit()
        val main = startLoggedIn()
        val rv = { main.window.decorView.findViewById<RecyclerView>(R.id.deviceRv) }
        assertTrue(waitFor { rv()?.isShown == true && rv()!!.adapter?.itemCount == 4 && rv()!!.childCount > 0 })
        val item = { i: Int ->
            rv()!!.scrollToPosition(i)
            assertTrue(waitFor { rv()!!.findViewHolderForAdapterPosition(i) != null })
            rv()!!.findViewHolderForAdapterPosition(i)!!.itemView
        }
        assertEquals("Kettle", item(1).findViewById<TextView>(R.id.deviceNameTv).text.toString())

        item(0).performClick()
        assertEquals(DeviceDetailActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        item(1).performClick()
        assertEquals(SingleDeviceDetailActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        item(2).performClick()
        assertEquals(app.getString(R.string.app_version_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        item(3).performClick()
        Session.started(StdDeviceDetailActivity::class.java)

        // The machine starts kneading on its own: the list names it as the card does, and a tap on the card's state resumes that screen.
        DeviceStub.device(mac)!!.change("cookingType", JsonPrimitive(3))
        assertTrue(waitFor { rv()!!.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.cookingStateTv)?.text?.toString() == app.getString(R.string.kneading_type) })
        main.window.decorView.findViewById<View>(R.id.menuTypeIv).performClick()
        assertTrue(waitFor { main.visibleText(R.id.cookingStateTv) == app.getString(R.string.kneading_type) })
        // The card's white state stands on a coloured label, and the card's place (its bar) shows under the pager.
        assertEquals(app.getColor(R.color.btn_bg), (main.shown(R.id.cookingStateTv)!!.background.current as? GradientDrawable)?.color?.defaultColor)
        assertTrue(main.shown(R.id.progressView)!!.height > 0)
        main.shown(R.id.cookingStateTv)!!.performClick()
        var next: android.content.Intent? = null
        assertTrue(waitFor { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        assertEquals(KneadActivity::class.java.name, next!!.component?.className)
    }

    /** The device list with a smart cooker: its card names its state by the product's work modes, and the list's requests for it all answer. */
    @Test
    fun aSmartCookersCardNamesItsState() {
        Session.saveLogin(phone, "KAMCP3010A1B2C3D4E513", "Smart cooker")
        val main = startLoggedIn()
        assertTrue(waitFor { main.visibleText(R.id.deviceNameTv) == "Smart cooker" && main.visibleText(R.id.cookingStateTv) == "Standby" })
        assertFalse(MqttHost.idleUntil(2_000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.net_error) })
    }

    /** An air purifier in the list: the machine listed after it is online, and stays so when the tab loads again (the purifier's mode cached). */
    @Test
    fun aMachineListedAfterAnAirPurifierIsOnline() {
        BackendStub.addDevice(phone, "KAAIR1010A1B2C3D4E514", "Air purifier")
        BackendStub.addDevice(phone, "KAMCP1010A1B2C3D4E515", "Second machine")
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("deviceListType", "type_list").commit()
        val main = launch()
        val rv = { main.get().window.decorView.findViewById<RecyclerView>(R.id.deviceRv) }
        val state = { i: Int -> row(rv(), i).findViewById<TextView>(R.id.cookingStateTv).text.toString() }
        val standby = app.getString(R.string.type_standby)
        assertTrue(waitFor { rv()?.isShown == true && rv().adapter?.itemCount == 3 && state(2) == standby })

        main.pause().resume()
        assertFalse(MqttHost.idleUntil(3_000) { state(2) != standby || ShadowToast.getTextOfLatestToast() == app.getString(R.string.net_error) })
        assertEquals("Second machine", row(rv(), 2).findViewById<TextView>(R.id.deviceNameTv).text.toString())
    }
}
