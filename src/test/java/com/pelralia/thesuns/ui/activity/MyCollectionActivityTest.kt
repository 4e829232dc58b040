/*
 * Drives the collection screen end to end under Robolectric. A recipe is first put into
 * BackendStub's collection for the home's phone and device, and the screen is opened from the
 * home's function list. The test checks the row, then swipes it and taps its menu. It expects a
 * connection_failed toast, but also the empty layout and an empty stored collection, so the
 * removal is checked both on screen and in the backend.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.MqttHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** The recipes collected for the device, listed from the home, and one removed by a swipe. */
@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    /**
     * Calls MqttHost.stop after every test, so each test opens its home from a stopped MQTT host.
     */
    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aCollectedRecipeIsListedAndASwipeRemovesIt() {
        val home = ClassicHome.open()
        BackendStub.addCollection(ClassicHome.PHONE, ClassicHome.deviceId, "102")
        val screen = ClassicHome.openFunction(home, home.getString(R.string.my_collection), MyCollectionActivity::class.java)
        val rv = screen.findViewById<SwipeRecyclerView>(R.id.recyclerView)
        // The row is read only once the adapter holds one item and its view holder is laid out;
        // findViewHolderForAdapterPosition returns null until the row has been bound.
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Custard", ClassicHome.row(rv, 0).findViewById<TextView>(R.id.dishNameTv).text.toString())

        ClassicHome.swipeAndTapMenu(rv, 0)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.connection_failed) })
        assertTrue(waitFor { screen.findViewById<android.view.View>(R.id.dataNullLayout).isShown && !rv.isShown })
        assertEquals(emptyList<String>(), BackendStub.collectedMenus(ClassicHome.PHONE, ClassicHome.deviceId))
    }

}
