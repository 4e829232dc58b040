package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** A new avatar picked from the album is uploaded, saved in the profile and shown. */
@RunWith(RobolectricTestRunner::class)
class UserProfileActivityAvatarTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun pickedAvatarIsUploadedAndSavedInTheProfile() {
        val phone = "13900000702"
        Session.logIn(phone, "secret702")
        val app = RuntimeEnvironment.getApplication()
        Session.grantStorage()
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.headLayout).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val chooser = profile.supportFragmentManager.findFragmentByTag("tag") as DialogFragment
        Thread.sleep(900) // PictureSelector ignores an open within 800 ms of the last one (a static clock; the test before may have opened it)
        chooser.requireView().findViewById<View>(R.id.item2_rl).performClick()

        // The album picker (PictureSelector) is the host's part: its cropped, compressed pick comes back as the result.
        val request = shadowOf(profile).nextStartedActivityForResult
        assertEquals(188, request.requestCode)
        val picked = File(app.cacheDir, "avatar.png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        val media = LocalMedia().apply {
            path = picked.path; cutPath = picked.path; compressPath = picked.path
            isCut = true; isCompressed = true
        }
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))

        assertTrue(MqttHost.idleUntil(30_000) { BackendStub.userImage(phone) != null })
        assertArrayEquals(picked.readBytes(), BackendStub.userImage(phone))
        assertTrue(UserInfo.image.endsWith("avatar.png"))
        // Glide shows the picture, not its error image (food).
        val head = profile.findViewById<ImageView>(R.id.head_image)
        assertTrue(MqttHost.idleUntil { head.drawable is BitmapDrawable && shadowOf(head.drawable).createdFromResId != R.drawable.food })
    }
}
