package com.pelralia.thesuns.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.DeviceDetailActivity
import com.pelralia.thesuns.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor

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
        Session.saveLogin(PHONE, "KAMCP1010$MAC", "Kitchen machine")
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

    /** Wholly on screen, as a person sees it: shown, not 0 px, and neither cut off by the window's edge nor by a parent. */
    @JvmStatic
    fun View.onScreen(): Boolean = Rect().let { r -> isShown && width > 0 && height > 0 && getGlobalVisibleRect(r) && r.width() == width && r.height() == height }
}
