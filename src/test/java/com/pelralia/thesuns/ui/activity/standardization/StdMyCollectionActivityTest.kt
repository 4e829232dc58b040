package com.pelralia.thesuns.ui.activity.standardization

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.SmartCooker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendStub

/** The smart cooker's collected recipes, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StdMyCollectionActivityTest {

    private val phone = "13800000281"
    private val mac = "A1B2C3D4E581"

    @Before
    fun setUp() = SmartCooker.open(phone, "secret28", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /** The recipe collected on the backend is listed; its swipe menu un-collects it there and empties the list. */
    @Test
    fun theCollectedRecipeIsListedAndUncollected() {
        // UserInfo.device.deviceId is read after setUp has run, and the same id keys the backend
        // check at the end.
        BackendStub.addCollection(phone, UserInfo.device.deviceId, "3001")
        val screen = Robolectric.buildActivity(StdMyCollectionActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 && rv.childCount == 1 })
        assertEquals("Millet porridge", rv.getChildAt(0).findViewById<TextView>(R.id.dishNameTv).text.toString())

        ClassicHome.swipeAndTapMenu(rv, 0)
        // All three conditions must hold in the same poll: the backend collection is empty, the
        // adapter is empty and the empty layout is shown. This way the screen is checked against
        // the server's state, not just its own list.
        assertTrue(waitFor { BackendStub.collectedMenus(phone, UserInfo.device.deviceId).isEmpty() && rv.adapter?.itemCount == 0 &&
            screen.findViewById<View>(R.id.dataNullLayout).isShown })
    }
}
