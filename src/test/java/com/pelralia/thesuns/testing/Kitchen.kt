package com.pelralia.thesuns.testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.DeviceDetailActivity
import com.pelralia.thesuns.ui.activity.SplashActivity
import java.security.MessageDigest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub

/**
 * A logged-in user with the classic cooking machine (KAMCP101) bound and chosen in the device tab,
 * as the cooking jobs start: the program starts, logs in by itself, and the user taps the machine.
 */
object Kitchen {
    const val PHONE = "13800000022"
    const val MAC = "A1B2C3D4E522"

    /** Returns the device detail screen the tap opened (not created). */
    @JvmStatic
    fun chooseMachine(): Intent {
        val app = RuntimeEnvironment.getApplication()
        BackendStub.start()
        BackendStub.reset()
        MqttHost.start()
        val md5 = MessageDigest.getInstance("MD5").digest("secret12".toByteArray()).joinToString("") { "%02x".format(it) }
        BackendStub.addUser(PHONE, md5)
        BackendStub.addDevice(PHONE, "KAMCP1010$MAC", "Kitchen machine")
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putInt("agree", 1).putString("userName", PHONE).putString("password", md5).putBoolean("isAutoLogin", true)
            .commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        assertTrue(waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null })
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(waitFor { (main.shown(R.id.deviceNameTv) as? TextView)?.text == "Kitchen machine" })
        assertTrue(waitFor { (main.shown(R.id.cookingStateTv) as? TextView)?.text == app.getString(R.string.type_standby) })
        main.shown(R.id.layout)!!.performClick()
        val detail = Session.started(DeviceDetailActivity::class.java)
        assertEquals(MAC, UserInfo.device.mac)
        return detail
    }

    /** Runs the main looper, frames too, until the condition holds; false after 30 s. */
    @JvmStatic
    fun waitFor(condition: () -> Boolean) = MqttHost.idleUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        condition()
    }

    /** Clicks (again, as the screen may wait for the device) until a new dialog shows, then confirms it. */
    @JvmStatic
    fun confirmAfter(click: () -> Unit) {
        val before = ShadowDialog.getLatestDialog()
        assertTrue(waitFor {
            click()
            ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing }
        })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_tv).performClick()
    }

    /** The first shown view with this id. */
    @JvmStatic
    fun Activity.shown(id: Int): View? {
        fun find(v: View): View? = if (v.id == id && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window.decorView)
    }
}
