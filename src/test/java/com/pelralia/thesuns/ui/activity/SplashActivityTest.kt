package com.pelralia.thesuns.ui.activity

import android.os.Looper
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.AgreeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun firstStartAsksForConsentAndAgreeingIsRemembered() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreeDialog && dialog.isShowing)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.agree_msg), dialog.findViewById<TextView>(R.id.msgTv).text.toString())
        assertEquals(app.getString(R.string.not_agree), dialog.findViewById<TextView>(R.id.notTv).text.toString())
        assertEquals(app.getString(R.string.cancel), dialog.findViewById<TextView>(R.id.cancelTv).text.toString())

        dialog.findViewById<TextView>(R.id.agreeTv).performClick()
        assertFalse(dialog.isShowing)

        ShadowDialog.reset()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
