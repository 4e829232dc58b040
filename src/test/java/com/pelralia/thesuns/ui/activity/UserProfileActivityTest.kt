/*
 * Drives a nickname edit end to end under Robolectric: the profile screen starts the nickname
 * screen for a result, and the test builds that screen by hand from the captured intent, types and
 * saves there, then hands the result back to the profile. The shared UserInfo object is checked
 * for the new name before the profile's text view is, because the view only changes after the save
 * reaches it.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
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

/** Edit the profile. */
@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {

    /**
     * Runs after each test, so the next test does not inherit this one's MqttHost.
     */
    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun newNicknameIsSavedAndShown() {
        Session.logIn("13900000701", "secret701", "Ann")
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        assertEquals("Ann", profile.findViewById<TextView>(R.id.nickTv).text.toString())
        profile.findViewById<android.view.View>(R.id.nickLayout).performClick()

        // Robolectric does not launch the started activity itself, so its intent is taken from the
        // shadow and used to build NickNameActivity; the nickname screen thus reads exactly the
        // extras the profile sent.
        val request = shadowOf(profile).nextStartedActivityForResult
        val nick = Robolectric.buildActivity(NickNameActivity::class.java, request.intent).setup().get()
        nick.findViewById<EditText>(R.id.nickEt).setText("Annie")
        nick.findViewById<TextView>(R.id.titleRightTv).performClick()
        assertTrue(nick.isFinishing)
        // The request's own intent goes back with the nickname screen's result code and intent, so
        // the profile's result handling runs as it would after a real return.
        shadowOf(profile).receiveResult(request.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)

        // The save is asynchronous; without this wait the text check below could read the old
        // name.
        assertTrue(MqttHost.idleUntil { UserInfo.nickName == "Annie" })
        assertEquals("Annie", profile.findViewById<TextView>(R.id.nickTv).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(nick).resultCode)
    }
}
