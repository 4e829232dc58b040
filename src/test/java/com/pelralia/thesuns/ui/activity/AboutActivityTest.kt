/*
 * Drives AboutActivity against BackendStub. The logged-in tests log in through Session, which
 * binds MqttService, and end with MqttHost.stop(). The guest test sets UserInfo.loginModel by hand
 * and never connects MQTT. Each version check runs when the version row is tapped. It is judged
 * against the backend's newest version, 9.50 (versionCode 950). The test accepts the resulting
 * offer, then builds UpdateService itself and reads DownloadManager's queue to see what was
 * enqueued.
 */
package com.pelralia.thesuns.ui.activity

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import com.pelralia.thesuns.ui.fragment.UpdateChecker
import com.pelralia.thesuns.utils.UpdateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** The about screen's policy links and the update check against the backend's newest version. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun newerVersionIsOfferedAndAcceptingDownloadsIt() {
        Session.logIn("13900004001", "secret4001")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The newIv marker turning visible shows the screen has learned of a newer version. The
        // label then reads 1.0.0, which is below 9.50.
        assertTrue(MqttHost.idleUntil { about.findViewById<View>(R.id.newIv).visibility == View.VISIBLE })
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.appVersionTv).text.toString())
        // Thread.sleep moves the wall clock, which idling the main looper does not, so real time
        // passes before this click.
        Thread.sleep(1100)
        about.findViewById<View>(R.id.privacyMv).performClick()
        val policy = Session.started(WebViewActivity::class.java)
        assertTrue(policy.getStringExtra("url")!!.endsWith("/files/privacy.html"))

        Thread.sleep(1100)
        about.findViewById<View>(R.id.appVersionMv).performClick()
        assertTrue(MqttHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.findViewById<TextView>(R.id.message_tv).text.contains("Faster pairing"))
        // Allows the app to request package installs before the offer is accepted.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        offer.findViewById<TextView>(R.id.yes_tv).performClick()

        // The host's part of the bind: the service gets the checker's intent.
        val checker = about.supportFragmentManager.fragments.filterIsInstance<UpdateChecker>().single()
        // Robolectric records the checker's bind but has no UpdateService to hand it. The test
        // builds one with the same url extra and calls onBind, which must enqueue exactly one
        // download.
        assertTrue(shadowOf(app).boundServiceConnections.isNotEmpty())
        val bind = Intent(about, UpdateService::class.java).putExtra("url", checker.url)
        Robolectric.buildService(UpdateService::class.java, bind).create().get().onBind(bind)
        val downloads = (app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query())
        assertEquals(1, downloads.count)
        downloads.moveToFirst()
        assertTrue(downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/files/thesuns-9.50.apk"))
        // Disconnects and clears the MQTT client and subscriptions so the next test's login starts
        // afresh.
        MqttHost.stop()
    }

    @Test
    fun theNewestVersionInstalledIsTheLatest() {
        Session.logIn("13900004002", "secret4002")
        // Installed at the backend's newest version, 9.50 (versionCode 950).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 950
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        Thread.sleep(1100)
        about.findViewById<View>(R.id.appVersionMv).performClick()
        assertTrue(MqttHost.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.new_version_now) })
        MqttHost.stop()
    }

    @Test
    fun aGuestGetsTheFixedLinksAndNoUpdateCheck() {
        // Only the backend is started: a guest neither logs in nor binds MqttService, and so needs
        // no MqttHost.stop().
        BackendStub.start()
        UserInfo.loginModel = 2
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("https://iot.example/files/magerV2.html", UserInfo.privacyPolicy)
        Thread.sleep(1100)
        about.findViewById<View>(R.id.appVersionMv).performClick()
        // A single idle pass runs whatever the click posted. No UpdateChecker fragment may have
        // been added by then.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(about.supportFragmentManager.fragments.any { it is UpdateChecker })
    }
}
