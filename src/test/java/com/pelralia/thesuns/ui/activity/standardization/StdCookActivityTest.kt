package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.ClassicHome.waitFor
import com.pelralia.thesuns.testing.SmartCooker
import com.pelralia.thesuns.ui.fragment.standradization.StdCookDetailFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J29: cooking on a pot of a standardised device, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StdCookActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000290"
    private val mac = "A1B2C3D4E529"

    @Before
    fun setUp() = SmartCooker.open(phone, "secret29", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /** The second page's pots, one page each. */
    @Test
    fun thePotPagesShow() {
        val intent = Intent(app, StdCookActivity::class.java)
            .putExtra("secondImageId", "21").putExtra("pageType", 2).putExtra("type", 1).putExtra("menuId", "")
        val cook = Robolectric.buildActivity(StdCookActivity::class.java, intent).setup().get()
        val pages = { cook.supportFragmentManager.fragments.filterIsInstance<StdCookDetailFragment>() }
        val name = { i: Int -> pages().firstOrNull { it.potIndex == i }?.view?.findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertTrue(waitFor { name(0) == "Left pot" && name(1) == "Right pot" })
    }
}
