package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.Kitchen.onScreen
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.SmartCooker
import com.pelralia.thesuns.ui.fragment.standradization.StdCookDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Cooking on a pot of a standardised device, against the backend, broker and device stand-ins. */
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

    /** On a phone-sized screen, under the product's picture, the pot and Cook (the button says so, beside its icon) on the left pot: the device's report shows the page's countdown (30 min); Stop, confirmed, puts the pot back to standby. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aCookStartedOnThePotCountsDownAndStops() {
        val intent = Intent(app, StdCookActivity::class.java)
            .putExtra("secondImageId", "21").putExtra("pageType", 2).putExtra("type", 1).putExtra("menuId", "")
        val cook = Robolectric.buildActivity(StdCookActivity::class.java, intent).setup().get()
        val left = { cook.supportFragmentManager.fragments.filterIsInstance<StdCookDetailFragment>().firstOrNull { it.potIndex == 0 }?.view }
        val button = { cook.findViewById<View>(R.id.cl_btn1) }
        assertTrue(waitFor { left()?.findViewById<TextView>(R.id.tv_name)?.text?.toString() == "Left pot" && button().isShown && button().hasOnClickListeners() })
        assertEquals("Cook", cook.findViewById<TextView>(R.id.tv_btn1).text.toString())
        assertTrue(waitFor { cook.findViewById<ImageView>(R.id.iv_cook).drawable != null && left()!!.findViewById<View>(R.id.tv_name).onScreen() && button().onScreen() })
        assertTrue(cook.findViewById<View>(R.id.tv_btn1).left >= cook.findViewById<View>(R.id.iv_btn1).right) // the word beside its icon, not on it

        button().performClick() // Cook: the left pot, 30 minutes
        val minutes = { left()!!.findViewById<TextView>(R.id.tv_time_minute) }
        assertTrue(waitFor { minutes().text.toString() == "30" && left()!!.findViewById<ImageView>(R.id.iv_cook_type).drawable != null })
        assertTrue(waitFor { minutes().onScreen() }) // under the pot's picture, laid out
        assertEquals(app.getString(R.string.std_estimated_complete), left()!!.findViewById<TextView>(R.id.tv_txt).text.toString())
        assertTrue(waitFor { cook.firstWorkMode == 2 && !cook.findViewById<View>(R.id.cl_btn2).isShown }) // cooking: Stop alone

        Thread.sleep(900)
        button().performClick() // Stop, asked to confirm
        assertTrue(waitFor { ShadowDialog.getLatestDialog().let { it is RemindTwoButtonDialog && it.isShowing } })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_tv).performClick()
        assertTrue(waitFor { cook.firstWorkMode == 0 && cook.findViewById<View>(R.id.cl_btn2).isShown }) // idle: Cook and Keep warm again
    }

    /** The pot is the page's: Cook on the right pot's page (its arrow from the left page) counts down there; the left pot stays idle. */
    @Test
    fun aCookRunsOnThePotOfItsPage() {
        val intent = Intent(app, StdCookActivity::class.java)
            .putExtra("secondImageId", "21").putExtra("pageType", 2).putExtra("type", 1).putExtra("menuId", "")
        val cook = Robolectric.buildActivity(StdCookActivity::class.java, intent).setup().get()
        val page = { i: Int -> cook.supportFragmentManager.fragments.filterIsInstance<StdCookDetailFragment>().firstOrNull { it.potIndex == i }?.view }
        val button = { cook.findViewById<View>(R.id.cl_btn1) }
        assertTrue(waitFor { page(1)?.findViewById<TextView>(R.id.tv_name)?.text?.toString() == "Right pot" && button().hasOnClickListeners() })

        page(0)!!.findViewById<View>(R.id.iv_right).performClick()
        assertTrue(waitFor { cook.findViewById<ViewPager>(R.id.mViewPager).currentItem == 1 })
        Thread.sleep(900)
        button().performClick() // Cook, on the right pot
        assertTrue(waitFor { page(1)!!.findViewById<TextView>(R.id.tv_time_minute).text.toString() == "30" && cook.secondWorkMode == 2 })
        assertEquals(0, cook.firstWorkMode)
        assertEquals("", page(0)!!.findViewById<TextView>(R.id.tv_time_minute).text.toString())
    }
}
