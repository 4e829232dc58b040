/*
 * Opens PressureDetailActivity directly after logging in with a pressure-cooker device and writing
 * its id and productId into UserInfo.device. It waits for two rows in the menuRv list and two in
 * the program list, which is hosted in a fragment. It then taps the first program and rebuilds
 * PressureMenuActivity from the intent that tap started. Last, it checks the recipe row on one
 * category page of the pager, including its time-and-servings text.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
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
import com.pelralia.thesuns.testing.MqttHost.waitFor

/**
 * The pressure cooker, against the backend stand-in. No route of the device list opens
 * PressureDetailActivity, so the job starts there, with the device as a list tap would leave it.
 */
@RunWith(RobolectricTestRunner::class)
class PressureDetailActivityTest {

    private val phone = "13800000037"

    @After
    fun tearDown() = MqttHost.stop()

    /** The cooker's programs come from its template; a program opens the menus, shown by category with their time and servings. */
    @Test
    fun aProgramOpensTheMenusOfEachCategory() {
        val id = Session.logInWithDevice(phone, "KAHC90110A1B2C3D4E537", "Pressure cooker")
        // UserInfo.device is filled before buildActivity, because setup() runs the whole
        // create-start-resume cycle at once, so the device must be in place first.
        UserInfo.device.id = id
        UserInfo.device.productId = "361"
        val screen = Robolectric.buildActivity(PressureDetailActivity::class.java).setup().get()
        val more = screen.findViewById<RecyclerView>(R.id.menuRv)
        assertTrue(waitFor { more.childCount == 2 })
        assertEquals("Keep warm", more.getChildAt(0).findViewById<TextView>(R.id.nameTv).text.toString())
        var programs: RecyclerView? = null
        assertTrue(waitFor {
            // The program list lives in a fragment's view, so each poll searches every attached
            // fragment for infoRv and keeps the first match; the var is reassigned on every poll
            // until that list has two children.
            programs = screen.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.infoRv) }
            programs?.childCount == 2
        })
        assertEquals("Reheat", programs!!.getChildAt(0).findViewById<TextView>(R.id.nameTv).text.toString())

        programs!!.getChildAt(0).performClick()
        val next = Session.started(PressureMenuActivity::class.java)
        // Session.started gives back the intent the click launched; building from it hands the
        // menu screen the same extras a real start would.
        val menus = Robolectric.buildActivity(PressureMenuActivity::class.java, next).setup().get()
        val pager = menus.findViewById<ViewPager>(R.id.vp)
        assertTrue(waitFor { pager.adapter?.count == 2 })
        // A lambda rather than a value: the page fragment and its list may not exist yet, so each
        // call looks again for the fragment whose "id" argument is 3611.
        val list = { menus.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("id") == "3611" }?.view?.findViewById<RecyclerView>(R.id.menuRv) }
        assertTrue(waitFor { list()?.childCount == 1 })
        val item = list()!!.getChildAt(0)
        assertEquals("Brown rice", item.findViewById<TextView>(R.id.menuNameTv).text.toString())
        val minute = RuntimeEnvironment.getApplication().getString(R.string.minute)
        // The info line is the cooking time with the localized minute unit, then " | ", then the
        // servings range; for this recipe that is 40, the unit, " | 2-4".
        assertEquals("40$minute | 2-4", item.findViewById<TextView>(R.id.menuInfoTv).text.toString())
    }
}
