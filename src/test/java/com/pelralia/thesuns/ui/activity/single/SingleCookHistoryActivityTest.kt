/*
 * Opens the kettle's home, adds one cook record to the backend for the bound phone and device, and
 * follows the home's tile to the history screen. The row's name and the date its time line begins
 * with are checked; then a swipe and a tap on the row's menu delete it, shown by a toast and the
 * list leaving the screen.
 */
package com.pelralia.thesuns.ui.activity.single

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.SingleKettle.next
import com.pelralia.thesuns.testing.MqttHost.waitFor
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** The kettle's cooking history from the home's History tile: a cooked recipe is listed, and a swipe deletes it. */
@RunWith(RobolectricTestRunner::class)
class SingleCookHistoryActivityTest {

    /**
     * Shared by setUp's binding and addCookRecord, so the record belongs to the account the home
     * shows.
     */
    private val phone = "13800000314"

    @Before
    fun setUp() = SingleKettle.bind(phone, "A1B2C3D4E314")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aCookedRecipeIsInTheHistoryAndASwipeDeletesIt() {
        val home = SingleKettle.openHome()
        BackendStub.addCookRecord(phone, UserInfo.device.deviceId, "501")
        val tiles = home.findViewById<RecyclerView>(R.id.listRv)
        // The home fills its tiles asynchronously; row 2 can only be clicked once all three are
        // there.
        assertTrue(waitFor { tiles.adapter?.itemCount == 3 })
        ClassicHome.row(tiles, 2).performClick()
        // next(home) is the intent the tile started, so the history screen gets whatever extras
        // the home passes.
        val history = Robolectric.buildActivity(SingleCookHistoryActivity::class.java, next(home)).setup().get()
        val rv = history.findViewById<SwipeRecyclerView>(R.id.recordRv)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Green tea", ClassicHome.row(rv, 0).findViewById<TextView>(R.id.dishNameTv).text.toString())
        // Only the first 10 characters are compared: the time text starts with the date as
        // yyyy-MM-dd, and the record was added today.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), ClassicHome.row(rv, 0).findViewById<TextView>(R.id.mTimeTv).text.substring(0, 10))

        ClassicHome.swipeAndTapMenu(rv, 0)
        // The delete is asynchronous, so the toast is waited for rather than read at once.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == history.getString(R.string.delete_success1) })
        assertTrue(waitFor { !rv.isShown })
    }
}
