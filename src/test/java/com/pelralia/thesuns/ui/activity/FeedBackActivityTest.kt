package com.pelralia.thesuns.ui.activity

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub

/** J38: feedback is sent only with a type and a text, and the backend keeps it. */
@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun feedbackWithTypeAndTextIsKeptAndAnEmptyTextCannotBeSent() {
        val phone = "13900003801"
        Session.logIn(phone, "secret3801")
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val submit = screen.findViewById<TextView>(R.id.submitBt)
        val text = screen.findViewById<EditText>(R.id.questionEt)
        screen.findViewById<RadioButton>(R.id.suggestRb2).isChecked = true
        assertFalse(submit.isEnabled)
        text.setText("The timer beeps twice")
        assertTrue(submit.isEnabled)
        text.setText("")
        assertFalse(submit.isEnabled)
        text.setText("The timer beeps twice")

        submit.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yes_tv).performClick()
        assertTrue(MqttHost.idleUntil { BackendStub.feedback(phone).isNotEmpty() })
        val sent = BackendStub.feedback(phone).single()
        val thanks = RuntimeEnvironment.getApplication().getString(R.string.feedback_commit_success)
        assertTrue(MqttHost.idleUntil { ShadowToast.getTextOfLatestToast() == thanks })
        assertTrue(screen.isFinishing)
        assertEquals("2", sent["feedbackOption"])
        assertEquals("The timer beeps twice", sent["logContent"])
    }
}
