/*
 * Checks both parts of HelpActivity. The usage grid is filled from the backend's course list into
 * UserInfo.appUses and leads through InfoListActivity to a WebViewActivity page. The device grid
 * shows the logged-in home's model and leads straight to a page for that model's picture. Each hop
 * builds the next activity from the Intent that Session.started returns, so extras pass along as
 * in the app.
 */
package com.pelralia.thesuns.ui.activity

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.ClassicHome.texts
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's usage help, from the backend's course list, opens as a web page; a device's help shows its picture. */
@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun usageHelpListsTheCoursesAndOpensOneAsAPage() {
        Session.logIn("13900003901", "secret3901")
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // The course list arrives asynchronously; clicking before appUses fills would hit an empty
        // grid.
        assertTrue(MqttHost.idleUntil { UserInfo.appUses.isNotEmpty() })
        val appGrid = help.findViewById<RecyclerView>(R.id.appRl)
        appGrid.getChildAt(0).performClick()

        val list = Robolectric.buildActivity(InfoListActivity::class.java,
            Session.started(InfoListActivity::class.java)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.infoList)
        // Exactly one course row is expected, and its title is read from that row.
        assertTrue(MqttHost.idleUntil { rows.childCount == 1 })
        assertEquals("Using the app", rows.getChildAt(0).findViewById<TextView>(R.id.infoTitleTv).text.toString())
        rows.getChildAt(0).performClick()

        val page = Robolectric.buildActivity(WebViewActivity::class.java,
            Session.started(WebViewActivity::class.java)).setup().get()
        assertEquals("Using the app", page.findViewById<TextView>(R.id.mTitleTv).text.toString())
        val url = shadowOf(page.findViewById<WebView>(R.id.myWebView)).lastLoadedUrl
        // Only the path part is checked. The first argument makes a failure print the URL that was
        // actually loaded.
        assertTrue(url, url.contains("/files/app-use.html"))
    }

    @Test
    fun aDeviceEntryOpensItsModelsPicture() {
        // ClassicHome.open logs in with the classic device, which gives the device grid its one
        // entry.
        ClassicHome.open()
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val devices = help.findViewById<RecyclerView>(R.id.deviceRl)
        // texts collects the helpText of each row, and the only entry is the model name.
        assertEquals(listOf("KAMCP101"), devices.texts(R.id.helpText))
        ClassicHome.row(devices, 0).performClick()

        val page = Robolectric.buildActivity(WebViewActivity::class.java,
            Session.started(WebViewActivity::class.java)).setup().get()
        assertEquals("KAMCP101", page.findViewById<TextView>(R.id.mTitleTv).text.toString())
        val url = shadowOf(page.findViewById<WebView>(R.id.myWebView)).lastLoadedUrl
        // The requested file name is the model name in lower case followed by .png.
        assertTrue(url, url.endsWith("image?fileName=kamcp101.png"))
    }
}
