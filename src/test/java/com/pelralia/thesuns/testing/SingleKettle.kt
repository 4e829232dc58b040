package com.pelralia.thesuns.testing

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.activity.SplashActivity
import com.pelralia.thesuns.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.thesuns.ui.activity.single.SingleMenuTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.Kitchen.shown

/** A user with a kettle (a single product, menuTagId 2) bound, for the tests of the single-product screens. */
object SingleKettle {

    /** Registers the user with the kettle on the backend stand-in and saves the login the program logs in with by itself. */
    @JvmStatic
    fun bind(phone: String, mac: String) {
        Session.saveLogin(phone, "KAKET2010$mac", "Kettle")
    }

    /** The program starts, logs in by itself, and a tap on the kettle in the device tab opens its home. */
    @JvmStatic
    fun openHome(): SingleDeviceDetailActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, next(splash)).setup().get()
        assertTrue(waitFor { (main.shown(R.id.deviceNameTv) as? TextView)?.text?.toString() == "Kettle" })
        main.shown(R.id.layout)!!.performClick()
        val home = next(main)
        assertEquals(SingleDeviceDetailActivity::class.java.name, home.component?.className)
        return Robolectric.buildActivity(SingleDeviceDetailActivity::class.java, home).setup().get()
    }

    /** The kettle's home, then its first tile, the recipe book: SingleMenuTypeActivity, started and resumed. */
    @JvmStatic
    fun openRecipeBook(): SingleMenuTypeActivity {
        val home = openHome()
        val tiles = home.findViewById<RecyclerView>(R.id.listRv)
        assertTrue(waitFor { tiles.childCount >= 2 })
        tiles.getChildAt(0).performClick()
        return Robolectric.buildActivity(SingleMenuTypeActivity::class.java, next(home)).setup().get()
    }

    /** The next activity the activity starts (waited for). */
    @JvmStatic
    fun next(activity: Activity): Intent {
        var next: Intent? = null
        assertTrue(waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null })
        return next!!
    }
}
