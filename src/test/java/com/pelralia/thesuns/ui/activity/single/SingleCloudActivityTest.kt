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
import com.pelralia.thesuns.testing.SingleKettle.next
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

/** The kettle's cloud menus: one the backend holds is listed, a swipe takes it off, and the empty page leads to the recipe book. */
@RunWith(RobolectricTestRunner::class)
class SingleCloudActivityTest {

    private val phone = "13800000312"

    @Before
    fun setUp() = SingleKettle.bind(phone, "A1B2C3D4E312")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aCloudMenuIsListedAndASwipeRemovesIt() {
        // The kettle's template has no cloud tile; the home starts the screen (pageType 7) with a plain intent.
        val home = SingleKettle.openHome()
        BackendStub.addCloud(phone, UserInfo.device.deviceId, "501")
        val open = { Robolectric.buildActivity(SingleCloudActivity::class.java, Intent(home, SingleCloudActivity::class.java)).setup().get() }
        val cloud = open()
        val rv = cloud.findViewById<SwipeRecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Green tea", ClassicHome.row(rv, 0).findViewById<TextView>(R.id.nameTv).text.toString())

        ClassicHome.swipeAndTapMenu(rv, 0)
        assertTrue(waitFor { cloud.findViewById<View>(R.id.dataNullLayout).isShown && !rv.isShown })
        // Kept off on the backend: the screen opened again finds none.
        val again = open()
        assertTrue(waitFor { again.findViewById<View>(R.id.dataNullLayout).isShown })
        again.findViewById<View>(R.id.collectionTv).performClick()
        assertEquals(SingleMenuTypeActivity::class.java.name, next(again).component?.className)
    }
}
