package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.ClassicHome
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub

/** The recipe menus of the classic machine, a category's list, and a recipe downloaded to the device. */
@RunWith(RobolectricTestRunner::class)
class MenuTypeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = MqttHost.stop()

    /** From the home's menus to the list of a category; a long press selects, the dialog's download sends it. */
    private fun downloadTomatoSoup(cookingType: Int) {
        val home = ClassicHome.open()
        DeviceStub.device(ClassicHome.MAC)!!.change("cookingType", JsonPrimitive(cookingType))
        val menuType = ClassicHome.openFunction(home, home.resources.getStringArray(R.array.type_name)[0], MenuTypeActivity::class.java)
        val types = { menuType.shown(R.id.typeRl) as RecyclerView? }
        assertTrue(waitFor { types()?.adapter?.itemCount == 3 && types()!!.findViewHolderForAdapterPosition(0) != null })
        val soups = ClassicHome.row(types()!!, 0)
        assertEquals("Soups", soups.findViewById<TextView>(R.id.typeNameTv).text.toString())
        soups.performClick()
        val list = Robolectric.buildActivity(MenuListActivity::class.java, Session.started(MenuListActivity::class.java)).setup().get()
        val menus = { list.shown(R.id.menuRv) as RecyclerView? }
        assertTrue(waitFor { menus()?.adapter?.itemCount == 1 && menus()!!.findViewHolderForAdapterPosition(0) != null })
        val row = ClassicHome.row(menus()!!, 0)
        assertEquals("Tomato Soup", row.findViewById<TextView>(R.id.itemNameTv).text.toString())
        // Download and the choose bar wait for select mode.
        assertTrue(list.shown(R.id.downloadBt) == null && list.shown(R.id.chooseRl) == null)
        row.performLongClick()
        assertTrue(waitFor { ClassicHome.row(menus()!!, 0).findViewById<CheckBox>(R.id.ck).isShown })
        assertTrue(list.shown(R.id.chooseRl) != null)
        assertTrue(!list.shown(R.id.downloadBt)!!.isEnabled)
        ClassicHome.row(menus()!!, 0).findViewById<View>(R.id.contentLayout).performClick()
        list.shown(R.id.downloadBt)!!.let { assertTrue(it.isEnabled); it.performClick() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        dialog.findViewById<TextView>(R.id.yes_tv).performClick()
    }

    @Test
    fun aRecipeOfACategoryIsDownloadedToTheDevice() {
        downloadTomatoSoup(5) // standby
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Tomato Soup" + app.getString(R.string.download_success) })
    }

    /** The download rests on the device's state: a cooking device refuses it with a toast. */
    @Test
    fun aCookingDeviceRefusesTheDownload() {
        downloadTomatoSoup(1)
        assertEquals(app.getString(R.string.cook_error), ShadowToast.getTextOfLatestToast())
    }
}
