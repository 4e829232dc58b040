/*
 * Covers feedback submission from FeedBackActivity. The submit button's enabled state follows the
 * chosen type and the text. Two photos are fed in as a picker result, and the submission is
 * confirmed in a dialog before BackendStub records it. The stored record is then read back to
 * check type, content, contact and the uploaded image names.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.io.File
import org.junit.After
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

/** Feedback is sent only with a type and a text; its photos are uploaded first and the backend keeps it with them and the phone. */
@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun feedbackWithTwoPhotosAndAPhoneIsKeptAndAnEmptyTextCannotBeSent() {
        val phone = "13900003801"
        Session.logIn(phone, "secret3801")
        val app = RuntimeEnvironment.getApplication()
        // Storage permission is granted before the screen is built and the album is opened.
        Session.grantStorage()
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val submit = screen.findViewById<TextView>(R.id.submitBt)
        val text = screen.findViewById<EditText>(R.id.questionEt)
        // The type is chosen first, so the enabled checks that follow vary only the text: empty
        // text disables the button, non-empty text enables it.
        screen.findViewById<RadioButton>(R.id.suggestRb2).isChecked = true
        assertFalse(submit.isEnabled)
        text.setText("The timer beeps twice")
        assertTrue(submit.isEnabled)
        text.setText("")
        assertFalse(submit.isEnabled)
        text.setText("The timer beeps twice")

        // The add tile, then the album; the picker (PictureSelector) is the host's part: its compressed picks come back as the result.
        screen.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        // Idling lets the chooser DialogFragment be committed so it can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (screen.supportFragmentManager.findFragmentByTag("tag") as DialogFragment).requireView().findViewById<View>(R.id.item2_rl).performClick()
        // The request is kept so the result below is delivered against the same Intent.
        val request = shadowOf(screen).nextStartedActivityForResult
        // Each file gets 64 bytes whose values are the index times i, so the two files differ in
        // content.
        val photos = (1..2).map { i -> File(app.cacheDir, "photo$i.png").apply { writeBytes(ByteArray(64) { (it * i).toByte() }) } }
        // compressPath and isCompressed are set so the screen takes the path it uses for
        // compressed picks.
        val media = photos.mapTo(ArrayList()) { LocalMedia().apply { path = it.path; compressPath = it.path; isCompressed = true } }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
        screen.findViewById<EditText>(R.id.mPhoneEt).setText("13900003802")

        submit.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yes_tv).performClick()
        // idleUntil drives the looper until the backend has a record. single() then also fails if
        // more than one was stored.
        assertTrue(MqttHost.idleUntil { BackendStub.feedback(phone).isNotEmpty() })
        val sent = BackendStub.feedback(phone).single()
        val thanks = app.getString(R.string.feedback_commit_success)
        assertTrue(MqttHost.idleUntil { ShadowToast.getTextOfLatestToast() == thanks })
        assertTrue(screen.isFinishing)
        // Choosing suggestRb2 yields type "2" in the stored record.
        assertEquals("2", sent["type"])
        assertEquals("The timer beeps twice", sent["content"])
        assertEquals("13900003802", sent["contact"])
        // The backend takes only names of files uploaded to it.
        assertEquals(setOf("photo1.png", "photo2.png"), sent["imageName"]!!.split("#").map { it.substringAfterLast('_') }.toSet())
    }
}
