package com.pelralia.thesuns.testing

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.activity.DeviceDetailActivity
import com.pelralia.thesuns.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor

/**
 * A logged-in user with a classic cooking machine (KAMCP101) bound, as NewDeviceFragmentTest sets
 * it up: the program starts, logs in by itself, and a tap on the device card opens its home.
 */
object ClassicHome {
    const val PHONE = "13800000017"
    const val MAC = "A1B2C3D4E517"
    /** The device's id on the backend stand-in, set by open(). */
    var deviceId = ""

    /** Seeds the user and the device and returns the device's home, DeviceDetailActivity, started and resumed. */
    @JvmStatic
    fun open(): DeviceDetailActivity {
        deviceId = Session.saveLogin(PHONE, "KAMCP1010$MAC", "Kitchen machine", "type_list")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        assertTrue(waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null })
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val rv = { main.window.decorView.findViewById<RecyclerView>(R.id.deviceRv) }
        assertTrue(waitFor { rv()?.isShown == true && rv()!!.findViewHolderForAdapterPosition(0) != null })
        // The device's stand-in comes up in the background once the app has connected to the broker.
        assertTrue(waitFor { DeviceStub.device(MAC)?.connected == true })
        rv()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DeviceDetailActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get()
    }

    /** The recycler's row at the position, scrolled to and laid out. */
    @JvmStatic
    fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        assertTrue(waitFor { rv.findViewHolderForAdapterPosition(position) != null })
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of the view with the id in each of the recycler's rows. */
    @JvmStatic
    fun RecyclerView.texts(id: Int) = (0 until (adapter?.itemCount ?: 0)).map { row(this, it).findViewById<TextView>(id).text.toString() }

    /** The home's function-grid row named so (type_name; which functions show depends on the device type). */
    @JvmStatic
    fun function(home: DeviceDetailActivity, name: String): View {
        val rv = home.findViewById<RecyclerView>(R.id.listRv)
        val position = (0 until rv.adapter!!.itemCount).first { row(rv, it).findViewById<TextView>(R.id.type_name).text.toString() == name }
        return row(rv, position)
    }

    /** Taps the home's function named so and returns the screen it starts, created and resumed. */
    @JvmStatic
    fun <T : Activity> openFunction(home: DeviceDetailActivity, name: String, screen: Class<T>): T {
        function(home, name).performClick()
        return Robolectric.buildActivity(screen, Session.started(screen)).setup().get()
    }

    /** Swipes the row left until its menu is open, then taps the menu's first item (at the row's right end). */
    @JvmStatic
    fun swipeAndTapMenu(rv: RecyclerView, position: Int) {
        val row = row(rv, position)
        val y = row.top + row.height / 2f
        val x = rv.width - 5f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, at: Float, t: Long) = MotionEvent.obtain(start, start + t, action, at, y, 0).also { rv.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, x, 0)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, x - i * rv.width / 10f, i * 10L)
        touch(MotionEvent.ACTION_UP, x - rv.width, 120)
        waitFor { SystemClock.uptimeMillis() > start + 1000 }
        val tap = SystemClock.uptimeMillis()
        MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0).also { rv.dispatchTouchEvent(it); it.recycle() }
        MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, y, 0).also { rv.dispatchTouchEvent(it); it.recycle() }
    }
}
