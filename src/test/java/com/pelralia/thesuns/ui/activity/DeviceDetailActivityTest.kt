/*
 * Drives the classic machine's home screen under Robolectric. ClassicHome.open gives a logged-in
 * home. A property change pushed through DeviceStub must then reach the state label. Each tile of
 * the function grid, and the state label itself, must start its own screen. MqttHost.stop runs
 * after every test.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.TextView
import com.google.gson.JsonPrimitive
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.mqtt.DeviceStub

/** The classic cooking machine's home, its live state and its function grid. */
@RunWith(RobolectricTestRunner::class)
class DeviceDetailActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun homeShowsLiveStateAndTheGridOpensItsScreens() {
        val home = ClassicHome.open()
        val state = home.findViewById<TextView>(R.id.stateTv)
        assertEquals("Kitchen machine", home.findViewById<TextView>(R.id.titleTv).text.toString())
        // The change reaches the screen asynchronously, so the label is polled with waitFor rather
        // than read at once. The assert ties cookingType 3 to the kneading_type text.
        DeviceStub.device(ClassicHome.MAC)!!.change("cookingType", JsonPrimitive(3))
        assertTrue(waitFor { state.text.toString() == home.getString(R.string.kneading_type) })

        val names = home.resources.getStringArray(R.array.type_name)
        // Indices into type_name pair grid labels with the screens they open: 0 menus, 10 boil
        // water, 9 stew, 11 history, 12 collection. ClassicHome.function looks each tile up by
        // that label text.
        for ((name, cls) in listOf(names[0] to MenuTypeActivity::class.java, names[10] to BoilWaterActivity::class.java, names[9] to StewActivity::class.java,
                names[11] to CookHistoryActivity::class.java, names[12] to MyCollectionActivity::class.java)) {
            ClassicHome.function(home, name).performClick()
            // Session.started is called for the expected class after each click, and its returned
            // Intent is not kept.
            Session.started(cls)
            Thread.sleep(900)
        }
        // The state label is clickable as well, and it leads to the device settings screen.
        state.performClick()
        Session.started(DeviceMoreActivity::class.java)
    }
}
