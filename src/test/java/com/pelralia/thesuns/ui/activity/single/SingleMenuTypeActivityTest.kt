/*
 * Checks a single kettle's recipe book. Before each test, SingleKettle.bind is given the phone
 * number and MAC, and MqttHost.stop runs after each test. The book opens and its first category
 * must read "Tea", and a recreated copy of the screen must show it again. Clicking the tile's
 * parent must start a menu list that shows "Teas" and "Green tea".
 */
package com.pelralia.thesuns.ui.activity.single

import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.SingleKettle.next
import com.pelralia.thesuns.testing.Kitchen.shown
import com.pelralia.thesuns.testing.MqttHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The kettle's recipe book, from the home's tile to the menus of a category, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SingleMenuTypeActivityTest {

    @Before
    fun setUp() = SingleKettle.bind("13800000031", "A1B2C3D4E531")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun recipesTileShowsCategoriesAndACategoryListsItsMenus() {
        val types = SingleKettle.openRecipeBook()
        var tile: View? = null
        // The tile is captured inside the polled condition, so the later cast and click use the
        // exact view that matched. If waitFor gives up, the tile stays null and this assertion
        // fails before the cast.
        assertTrue(waitFor { types.shown(R.id.typeName)?.also { tile = it } != null })
        assertEquals("Tea", (tile as TextView).text.toString())
        // Recreated by the system (a rotation), the screen's restored page shows the categories again.
        val again = Robolectric.buildActivity(SingleMenuTypeActivity::class.java, types.intent).setup().recreate().get()
        assertTrue(waitFor { (again.shown(R.id.typeName) as? TextView)?.text?.toString() == "Tea" })
        (tile!!.parent as View).performClick()

        // next(types) gives the intent that the category click started, so the list is built from
        // what the tap actually sent.
        val list = Robolectric.buildActivity(SingleMenuListActivity::class.java, next(types)).setup().get()
        assertTrue(waitFor { (list.shown(R.id.nameTv) as? TextView)?.text?.toString() == "Teas" })
        assertTrue(waitFor { (list.shown(R.id.dishNameTv) as? TextView)?.text?.toString() == "Green tea" })
    }
}
