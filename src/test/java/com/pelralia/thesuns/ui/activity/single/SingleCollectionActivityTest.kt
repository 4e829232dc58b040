/*
 * Binds a kettle account before the test, puts one collected menu straight into the backend, then
 * opens the collection screen and waits for it to list that menu. A swipe and a tap on the row's
 * menu removes the entry. The empty page on screen and the backend's list for the same phone and
 * device are both checked, since the screen alone could be emptied without the backend changing.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.MqttHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendStub

/** The kettle's collected recipes: one collected is listed, and a swipe un-collects it on the backend. */
@RunWith(RobolectricTestRunner::class)
class SingleCollectionActivityTest {

    /**
     * Shared by the binding in setUp and the backend calls, so the collection added is the bound
     * account's.
     */
    private val phone = "13800000313"

    @Before
    fun setUp() = SingleKettle.bind(phone, "A1B2C3D4E313")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aCollectedRecipeIsListedAndASwipeUncollectsIt() {
        // The kettle's template has no collection tile; the home starts the screen (pageType 5) with a plain intent.
        val home = SingleKettle.openHome()
        // Read after openHome, and used both to add the entry and to read the backend's list
        // afterwards.
        val deviceId = UserInfo.device.deviceId
        BackendStub.addCollection(phone, deviceId, "501")
        // The entry is added before the screen is built, so the screen's first load finds it.
        val screen = Robolectric.buildActivity(SingleCollectionActivity::class.java, Intent(home, SingleCollectionActivity::class.java)).setup().get()
        val rv = screen.findViewById<SwipeRecyclerView>(R.id.recyclerView)
        // Waits for a bound view holder as well as the count, because row 0 must be laid out
        // before its name can be read or swiped.
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Green tea", ClassicHome.row(rv, 0).findViewById<TextView>(R.id.nameTv).text.toString())

        ClassicHome.swipeAndTapMenu(rv, 0)
        assertTrue(waitFor { screen.findViewById<View>(R.id.dataNullLayout).isShown && !rv.isShown })
        // The backend's list must be empty too, not just the screen.
        assertEquals(emptyList<String>(), BackendStub.collectedMenus(phone, deviceId))
    }
}
