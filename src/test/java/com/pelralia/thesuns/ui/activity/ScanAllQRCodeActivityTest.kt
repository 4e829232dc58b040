/*
 * Feeds scanned text straight into ScanAllQRCodeActivity.onScanQRCodeSuccess, skipping the camera,
 * and checks which screen the activity starts once BackendStub has answered about the SN. A known
 * SN leads to ProductHelpActivity with the MAC and productId stored in UserInfo.addDeviceInfo. An
 * unknown SN leads to DeviceConnectActivity with type 2 and the distribution_network_error_1002
 * text as content.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** A scanned SN is checked with the server; the camera's part is the scanner delegate's call. */
@RunWith(RobolectricTestRunner::class)
class ScanAllQRCodeActivityTest {

    @Before
    fun backend() {
        BackendStub.start()
        BackendStub.reset()
        // UserInfo is one shared object, so addType is set to 0 here rather than left from an
        // earlier test.
        UserInfo.addDeviceInfo.addType = 0
    }

    private fun scan(code: String): Intent? {
        val activity = Robolectric.buildActivity(ScanAllQRCodeActivity::class.java).setup().get()
        activity.onScanQRCodeSuccess(code)
        var next: Intent? = null
        // The looper runs until the activity has started something; the intent is captured inside
        // the check because nextStartedActivity removes it from the queue, so a second read would
        // return null.
        MqttHost.idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun aKnownSnLeadsToThePairingGuideWithTheDevicesMac() {
        // The code is joined from three pieces; the test expects the last piece to be stored as
        // the MAC and productId "1" to be set.
        val next = scan("KAMCP1010" + "2026001" + "84F3EB12AB34")
        assertEquals(ProductHelpActivity::class.java.name, next?.component?.className)
        assertEquals("84F3EB12AB34", UserInfo.addDeviceInfo.mac)
        assertEquals("1", UserInfo.addDeviceInfo.productId)
    }

    @Test
    fun anSnTheServerDoesNotKnowIsRefusedWithItsMessage() {
        val next = scan("ZZZZZ9999" + "2026001" + "84F3EB12AB34")
        assertEquals(DeviceConnectActivity::class.java.name, next?.component?.className)
        assertEquals(2, next!!.getIntExtra("type", 0))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.distribution_network_error_1002),
            next.getStringExtra("content"))
    }
}
