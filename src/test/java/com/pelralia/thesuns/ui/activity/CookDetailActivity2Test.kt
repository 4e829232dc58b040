package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.testing.Kitchen
import com.pelralia.thesuns.testing.Kitchen.confirmAfter
import com.pelralia.thesuns.testing.Kitchen.shown
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import com.pelralia.thesuns.ui.fragment.FinishFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub

/** A recipe cooked step by step, and its ingredients put in the basket, on the classic machine, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CookDetailActivity2Test {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = MqttHost.stop()

    private fun openRecipe(): CookDetailActivity2 {
        Kitchen.chooseMachine()
        val intent = Intent(app, CookDetailActivity2::class.java).putExtra("detail_id", "102").putExtra("name", "Custard")
        val detail = Robolectric.buildActivity(CookDetailActivity2::class.java, intent).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.dishNameTv).text.toString() == "Custard" })
        return detail
    }

    @Test
    fun aRecipeStartsOnTheMachineAndCookingOpensOnItsFirstStep() {
        val detail = openRecipe()
        confirmAfter { detail.findViewById<View>(R.id.makeBtn).performClick() }
        // The confirmation screen downloads the recipe; the machine starts it and cooking opens on its first step.
        val sure = Robolectric.buildActivity(CookSureActivity::class.java, Session.started(CookSureActivity::class.java)).setup().get()
        val cooking = Robolectric.buildActivity(CookingActivity::class.java, Session.started(CookingActivity::class.java)).setup().get()
        assertTrue(sure.isFinishing)
        assertEquals(0, cooking.currentPage) // the KAMCP101 has no ingredients page
        val machine = DeviceStub.device(Kitchen.MAC)!!
        assertEquals(1, machine.property("cookingType")!!.asInt)

        assertEquals(2, machine.property("cookbookStep")!!.asJsonObject.get("step").asInt)

        // The home opens the running recipe on the screen of child steps: its control page shows the step's first child.
        val home = Robolectric.buildActivity(DeviceDetailActivity::class.java).setup().get()
        assertTrue(waitFor { home.findViewById<TextView>(R.id.stateTv).text == app.getString(R.string.cooking_type) })
        home.findViewById<View>(R.id.moreIv).performClick()
        val custom = Robolectric.buildActivity(CookingCustomActivity::class.java, Session.started(CookingCustomActivity::class.java)).setup().get()
        assertTrue(waitFor { (custom.shown(R.id.msgTv) as? TextView)?.text == "Whisk slowly" })
        // Each step's page shows its own place in the recipe, the ingredients page not counted.
        val pages = custom.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter
        assertEquals(listOf("1/2", "2/2"), (0..1).map { pages.getItem(it).requireView().findViewById<TextView>(R.id.stepContentTv).text.toString() })
        // The second step's 80 degrees allow up to 3 hours: its hour wheel is ranged by its own step.
        assertEquals(4, pages.getItem(1).requireView().findViewById<WheelView>(R.id.hourWv1).data.size)

        // Next starts the step on the machine and its running state comes back (pause offered); pause, resume.
        fun tap(id: Int, shows: Int) {
            Thread.sleep(900)
            cooking.findViewById<View>(id).performClick()
            assertTrue(waitFor { cooking.shown(shows) != null })
        }
        tap(R.id.nextBt, R.id.pauseBt)
        assertEquals(1, machine.property("switch")!!.asInt)
        tap(R.id.pauseBt, R.id.continueBt)
        assertEquals(2, machine.property("switch")!!.asInt)
        assertTrue(machine.property("cookingTime")!!.asInt < 60) // the step's 60 s, less the time it ran
        tap(R.id.continueBt, R.id.pauseBt)
        assertEquals(1, machine.property("switch")!!.asInt)

        // Each step runs its time out and Next moves the machine on, up to the finish; ending it stops the recipe.
        fun runOut(seconds: Long) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            assertTrue(waitFor { cooking.shown(R.id.nextBt) != null })
        }
        runOut(61)
        tap(R.id.nextBt, R.id.beforeBtn)
        assertTrue(waitFor { cooking.currentPage == 1 })
        tap(R.id.nextBt, R.id.pauseBt)
        runOut(421)
        tap(R.id.nextBt, R.id.finishBt)
        assertTrue(cooking.fragmentAdapter.getItem(cooking.currentPage) is FinishFragment)
        assertEquals(4, machine.property("cookbookStep")!!.asJsonObject.get("step").asInt)
        confirmAfter { cooking.findViewById<View>(R.id.finishBt).performClick() }
        assertTrue(waitFor { cooking.isFinishing })
        assertEquals(0, machine.property("cookbookStep")!!.asJsonObject.get("step").asInt)
        assertTrue(waitFor { machine.property("cookingType")!!.asInt == 5 }) // back in standby

        // The machine's report of the finished recipe is recorded: it is in the device's cook history.
        val history = Robolectric.buildActivity(CookHistoryActivity::class.java).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.recordRv)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Custard", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.dishNameTv).text.toString())
    }

    /** The make button refuses while the machine is busy (not in standby, 5) and names a download. */
    @Test
    fun aBusyMachineRefusesToCook() {
        val detail = openRecipe()
        DeviceStub.device(Kitchen.MAC)!!.change("cookingType", JsonPrimitive(6))
        assertTrue(waitFor {
            detail.findViewById<View>(R.id.makeBtn).performClick()
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.download_msg)
        })
    }

    /** The recipe's ingredients go into the basket, which lists them by recipe; a long press deletes the recipe's row. */
    @Test
    fun aRecipesIngredientsGoIntoTheBasketAndOut() {
        val detail = openRecipe()
        val basket = detail.findViewById<TextView>(R.id.basketTv)
        assertEquals(app.getString(R.string.join_basket), basket.text.toString())
        basket.performClick()
        assertEquals(app.getString(R.string.remove_basket), basket.text.toString())

        val list = Robolectric.buildActivity(BasketActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.foodRv)
        assertTrue(waitFor { rv.childCount == 1 && list.shown(R.id.foodNameTv) != null })
        assertEquals("Custard", rv.getChildAt(0).findViewById<TextView>(R.id.categoryTv).text.toString())
        assertEquals("Milk", (list.shown(R.id.foodNameTv) as TextView).text.toString())
        assertEquals("500ml", (list.shown(R.id.foodNumTv) as TextView).text.toString())

        confirmAfter { rv.getChildAt(0).performLongClick() }
        assertTrue(waitFor { list.shown(R.id.nullLayout) != null })
    }
}
