package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.testing.Kitchen.shown
import com.pelralia.thesuns.ui.fragment.single.SingleFinishFragment
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.SingleKettle.next
import com.pelralia.thesuns.testing.MqttHost.waitFor
import app.device.util.CommonUtils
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.ui.fragment.single.SingleControlFragment
import com.pelralia.thesuns.common.wheel.WheelView

/** A kettle recipe's detail, collected on the backend stand-in, prepared, then cooked on the device stand-in to its finish page and into the history. */
@RunWith(RobolectricTestRunner::class)
class SingleCookDetailActivityTest {

    @Before
    fun setUp() = SingleKettle.bind("13800000032", "A1B2C3D4E532")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun recipeIsCollectedPreparedAndCookedToItsFinish() {
        DeviceStub.secondMs = 40 // the kettle's 240 s step in about 10 s
        val home = SingleKettle.openHome()
        val intent = Intent(home, SingleCookDetailActivity::class.java)
            .putExtra("detail_id", "501").putExtra("id", "501").putExtra("name", "Green tea")
        val detail = Robolectric.buildActivity(SingleCookDetailActivity::class.java, intent).setup().get()
        val like = detail.findViewById<ImageView>(R.id.likeIv)
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.titleTv).text.toString() == "Green tea" })
        assertTrue(waitFor { like.drawable != null && shadowOf(like.drawable).createdFromResId == R.drawable.btn_myfavorite_n })

        like.performClick()
        assertTrue(waitFor { shadowOf(like.drawable).createdFromResId == R.drawable.btn_myfavorite_s })
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_success), ShadowToast.getTextOfLatestToast())

        Thread.sleep(900)
        detail.findViewById<android.view.View>(R.id.makeBtn).performClick()
        val prepare = next(detail)
        assertEquals(SinglePrepareActivity::class.java.name, prepare.component?.className)
        assertTrue(prepare.getStringExtra("content")!!.contains("Heat the water to 80 degrees"))

        // The preparation hands the recipe to the kettle; at its first step the cooking screen opens.
        val prepScreen = Robolectric.buildActivity(SinglePrepareActivity::class.java, prepare).setup()
        val prep = prepScreen.get()
        val online = prep.findViewById<ImageView>(R.id.cookOnlineIv)
        assertTrue(waitFor { online.drawable != null && shadowOf(online.drawable).createdFromResId == CommonUtils.getWifiIcon(true) })
        // Next is refused until the kettle has answered with its work mode: the tap is tried again (the click guard lets one through each 800 ms).
        var cooking: Intent? = null
        assertTrue(waitFor {
            prep.findViewById<android.view.View>(R.id.nextBt).performClick()
            shadowOf(prep).nextStartedActivity?.also { cooking = it } != null
        })
        assertEquals(SingleCookingActivity::class.java.name, cooking!!.component?.className)
        assertTrue(prep.isFinishing)
        prepScreen.pause().stop().destroy()
        assertEquals("501", DeviceStub.device("A1B2C3D4E532")!!.property("cookbook_id")!!.asString)
        val cook = Robolectric.buildActivity(SingleCookingActivity::class.java, cooking).setup().get()

        // Next on the step starts it on the kettle with the step's settings; its running state comes back (pause offered); pause, resume.
        fun tap(id: Int, shows: Int) {
            Thread.sleep(900)
            cook.findViewById<View>(id).performClick()
            assertTrue(waitFor { cook.shown(shows) != null && cook.shown(id) == null })
        }
        val kettle = DeviceStub.device("A1B2C3D4E532")!!
        // Before it starts, the step offers only Next (and the finish at the top).
        assertTrue(listOf(R.id.beforeBtn, R.id.pauseBt, R.id.continueBt, R.id.finishBt).all { cook.shown(it) == null })
        // The step's 240 s (of 60 s to 2 h) stands on the wheels at its values, though the minute wheel starts at 01.
        val page = cook.supportFragmentManager.fragments.filterIsInstance<SingleControlFragment>().first { it.isVisible }.requireView()
        assertTrue(waitFor { listOf(R.id.hourWv1, R.id.minuteWv, R.id.secondWv).map { page.findViewById<WheelView>(it).selectedItemData } == listOf("00", "04", "00") })
        tap(R.id.nextBt, R.id.pauseBt)
        assertEquals(240, kettle.property("cook_time_s")!!.asInt)
        assertEquals(80, kettle.property("cook_temp_enum")!!.asJsonObject.get("key").asInt)
        tap(R.id.pauseBt, R.id.continueBt)
        assertEquals(2, kettle.property("start_pause")!!.asJsonObject.get("key").asInt)
        tap(R.id.continueBt, R.id.pauseBt)
        // The kettle reports its temperature: the running page shows it.
        kettle.change("current_temp", JsonPrimitive(86))
        assertTrue(waitFor { page.findViewById<View>(R.id.actualTempLl).isShown && page.findViewById<TextView>(R.id.actualTempTv).text.toString() == "86" })

        // The kettle runs the step's time out and moves on: the finish page.
        assertTrue(waitFor { cook.findViewById<ViewPager>(R.id.viewPager).currentItem == 1 })
        assertTrue(cook.shown(R.id.finishBt) != null && cook.shown(R.id.pauseBt) == null)
        val finish = cook.supportFragmentManager.fragments.filterIsInstance<SingleFinishFragment>().single()
        assertEquals("Add the leaves and steep", finish.requireView().findViewById<TextView>(R.id.dishNameTv).text.toString())

        // Finishing it (confirmed) ends the recipe on the kettle and goes back to its home.
        cook.findViewById<View>(R.id.finishBt).performClick()
        (ShadowDialog.getLatestDialog() as RemindTwoButtonDialog).findViewById<View>(R.id.yes_tv).performClick()
        assertEquals(SingleDeviceDetailActivity::class.java.name, next(cook).component?.className)
        assertTrue(waitFor { kettle.property("work_mode")!!.asJsonObject.get("key").asInt == 0 })

        // The kettle's report of the recipe at its last step is recorded: it is in the kettle's cooking history.
        val history = Robolectric.buildActivity(SingleCookHistoryActivity::class.java).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.recordRv)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Green tea", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.dishNameTv).text.toString())
    }
}
