package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.Kitchen.onScreen
import com.pelralia.thesuns.testing.Kitchen.shown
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub

/** The recipe menus of the classic machine, a category's list, and a recipe downloaded to the device. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class MenuTypeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = MqttHost.stop()

    /** From the home's menus to the list of a category; a long press selects, both recipes are chosen, the dialog's download sends them. */
    private fun downloadTheSoups(cookingType: Int) {
        val home = ClassicHome.open()
        DeviceStub.device(ClassicHome.MAC)!!.change("cookingType", JsonPrimitive(cookingType))
        val menuType = ClassicHome.openFunction(home, home.resources.getStringArray(R.array.type_name)[0], MenuTypeActivity::class.java)
        val types = { menuType.shown(R.id.typeRl) as RecyclerView? }
        assertTrue(waitFor { types()?.adapter?.itemCount == 3 && types()!!.findViewHolderForAdapterPosition(0) != null })
        val soups = ClassicHome.row(types()!!, 0)
        assertEquals("Soups", soups.findViewById<TextView>(R.id.typeNameTv).text.toString())
        // Recreated by the system (a rotation), the screen's restored page shows the categories again.
        val again = Robolectric.buildActivity(MenuTypeActivity::class.java, menuType.intent).setup().recreate().get()
        assertTrue(waitFor { (again.shown(R.id.typeRl) as RecyclerView?)?.adapter?.itemCount == 3 })
        soups.performClick()
        val list = Robolectric.buildActivity(MenuListActivity::class.java, Session.started(MenuListActivity::class.java)).setup().get()
        val menus = { list.shown(R.id.menuRv) as RecyclerView? }
        assertTrue(waitFor { menus()?.adapter?.itemCount == 2 && menus()!!.findViewHolderForAdapterPosition(1) != null })
        assertEquals("Tomato Soup", ClassicHome.row(menus()!!, 0).findViewById<TextView>(R.id.itemNameTv).text.toString())
        // Download and the choose bar wait for select mode.
        assertTrue(list.shown(R.id.downloadBt) == null && list.shown(R.id.chooseRl) == null)
        ClassicHome.row(menus()!!, 0).performLongClick()
        assertTrue(waitFor { ClassicHome.row(menus()!!, 1).findViewById<CheckBox>(R.id.ck).isShown })
        assertTrue(list.shown(R.id.chooseRl) != null)
        assertTrue(!list.shown(R.id.downloadBt)!!.isEnabled)
        for (position in 0..1) ClassicHome.row(menus()!!, position).findViewById<View>(R.id.contentLayout).performClick()
        // Both rows and Download stay on a phone's screen.
        assertTrue(waitFor { ClassicHome.row(menus()!!, 1).onScreen() && list.shown(R.id.downloadBt)!!.onScreen() })
        list.shown(R.id.downloadBt)!!.let { assertTrue(it.isEnabled); it.performClick() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        dialog.findViewById<TextView>(R.id.yes_tv).performClick()
    }

    @Test
    fun twoRecipesOfACategoryAreDownloadedToTheDevice() {
        downloadTheSoups(5) // standby
        val sent = app.getString(R.string.download_success)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast()?.removeSuffix(sent)?.split(",")?.toSet() == setOf("Tomato Soup", "Chicken Broth") })
    }

    /** The download rests on the device's state: a cooking device refuses it with a toast. */
    @Test
    fun aCookingDeviceRefusesTheDownload() {
        downloadTheSoups(1)
        assertEquals(app.getString(R.string.cook_error), ShadowToast.getTextOfLatestToast())
    }
}
