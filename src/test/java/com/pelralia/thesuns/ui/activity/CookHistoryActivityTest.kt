package com.pelralia.thesuns.ui.activity

import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** The device's cook history from the home; a row opens the recipe, a swipe deletes the record. */
@RunWith(RobolectricTestRunner::class)
class CookHistoryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aCookedRecipeIsListedOpensItsDetailAndASwipeDeletesIt() {
        val home = ClassicHome.open()
        BackendStub.addCookRecord(ClassicHome.PHONE, ClassicHome.deviceId, "101")
        val screen = ClassicHome.openFunction(home, home.getString(R.string.cooking_record), CookHistoryActivity::class.java)
        val rv = screen.findViewById<SwipeRecyclerView>(R.id.recordRv)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        val row = ClassicHome.row(rv, 0)
        assertEquals("Tomato Soup", row.findViewById<TextView>(R.id.dishNameTv).text.toString())
        // Only the first 10 characters, the yyyy-MM-dd date, are compared; the time after it is
        // ignored.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), row.findViewById<TextView>(R.id.timeTv).text.substring(0, 10))
        row.performClick()
        assertEquals("101", Session.started(CookDetailActivity2::class.java).getStringExtra("detail_id"))

        // Deleting is confirmed only by a toast, so the test waits for the success message.
        ClassicHome.swipeAndTapMenu(rv, 0)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.delete_success1) })
    }
}
