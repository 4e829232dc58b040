/*
 * Runs device sharing across two accounts registered in BackendStub before each test. The owner
 * picks the device in AddShareActivity, and QRCodeActivity draws the share code. The test saves
 * that image to the album and decodes the bitmap with ZXing, and the friend's scan of the decoded
 * text adds the device. The owner then reopens ShareManageActivity, checks that a short swipe
 * slides back, and swipes a row open to delete the share through a confirm dialog. A second test
 * scans a share text with an old timestamp and expects the timeout message and no device for the
 * friend.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import app.util.MD5Utils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor

/** An owner shares a device by QR code, another account accepts it, the owner takes it back. */
@RunWith(RobolectricTestRunner::class)
class ShareManageActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val owner = "13800000151"
    private val friend = "13800000152"
    /**
     * Filled in setUp from the id BackendStub.addDevice returns; the timeout test writes it into
     * the share text it builds.
     */
    private var deviceId = ""

    @Before
    fun setUp() {
        BackendStub.start()
        BackendStub.reset()
        // Both accounts are stored with the MD5 of the same password, which Session.logIn and
        // scanAs later pass in plain form.
        BackendStub.addUser(friend, MD5Utils.getMD5String("secret12"), "Friend")
        BackendStub.addUser(owner, MD5Utils.getMD5String("secret12"), "Owner")
        deviceId = BackendStub.addDevice(owner, "KAMCP1010A1B2C3D4E515", "Kitchen machine")
    }

    @After
    fun tearDown() = MqttHost.stop()

    /**
     * Builds the activity from the intent the previous step started, so it gets the extras that
     * step put in.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, Session.started(cls)).setup().get()

    /** What the camera reads from the QR picture. */
    private fun read(bitmap: Bitmap): String {
        // getPixels fills the array row by row with a stride of the bitmap width, which is the
        // layout RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // the picture holds the code alone, edge to edge (no quiet zone): read it as such
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    /**
     * Logs in as the given user first, so the scan is handled under that account, then hands the
     * text to onScanQRCodeSuccess as the camera would.
     */
    private fun scanAs(user: String, code: String): ScanAllQRCodeActivity {
        Session.logIn(user, "secret12")
        val scan = Robolectric.buildActivity(ScanAllQRCodeActivity::class.java).setup().get()
        scan.onScanQRCodeSuccess(code)
        return scan
    }

    /**
     * Opens a row's swipe menu and taps it: a drag at the row's middle height from 5 px inside the
     * right edge to x = 5, then a press and release at that same right-edge point.
     */
    private fun swipeAndTap(rv: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) = rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, rv.width - 5f)
        // For a 400 px wide list the moves go to 340, 200 and 5, so the drag passes the touch slop
        // early and then crosses the whole row.
        for (x in listOf(rv.width - 60f, rv.width / 2f, 5f)) send(MotionEvent.ACTION_MOVE, x)
        send(MotionEvent.ACTION_UP, 5f)
        // Waits until the row has settled to the left, with translationX below 0 and no transient
        // state from a running animation, before the tap is sent.
        waitFor { row.translationX < 0 && !row.hasTransientState() }
        // A further second of main-looper time lets anything posted after the slide run before the
        // tap goes in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        send(MotionEvent.ACTION_DOWN, rv.width - 5f)
        send(MotionEvent.ACTION_UP, rv.width - 5f)
    }

    @Test
    fun aSharedDeviceIsAcceptedByQrCodeThenTheOwnerDeletesTheShare() {
        Session.logIn(owner, "secret12")
        UserInfo.isShare = true // the device tab sets it when the account owns a device
        val manage = Robolectric.buildActivity(ShareManageActivity::class.java).setup().get()
        // rightIconIv starts AddShareActivity, and open then builds it from that start.
        manage.findViewById<View>(R.id.rightIconIv).performClick()
        val pick = open(AddShareActivity::class.java)
        val list = pick.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Kitchen machine", row.findViewById<TextView>(R.id.deviceNameTv).text.toString())
        assertFalse(pick.findViewById<View>(R.id.nextBt).isEnabled) // no device ticked yet
        row.findViewById<View>(R.id.contentLayout).performClick()
        assertTrue(pick.findViewById<View>(R.id.nextBt).isEnabled)
        pick.findViewById<View>(R.id.nextBt).performClick()

        val qr = open(QRCodeActivity::class.java)
        val image = qr.findViewById<ImageView>(R.id.qrImageView)
        // The QR image may be set after setup, so the image counts as ready only once the
        // ImageView holds a BitmapDrawable.
        assertTrue(waitFor { image.drawable is BitmapDrawable })
        // Storage access is granted before albumBt is tapped, so that the save can reach the
        // save_success toast.
        Session.grantStorage()
        qr.findViewById<View>(R.id.albumBt).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_success) })
        val code = read((image.drawable as BitmapDrawable).bitmap)
        // The owner's MQTT session is stopped before the friend logs in, so each account starts
        // from a stopped host; the same is done before the owner returns.
        MqttHost.stop()

        val scan = scanAs(friend, code)
        val added = String.format(app.getString(R.string.add_device_success), "Kitchen machine")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == added })
        // Once the share is accepted the scan screen is finishing, and BackendStub now lists the
        // device under the friend.
        assertTrue(scan.isFinishing)
        assertEquals(listOf("Kitchen machine"), BackendStub.deviceNames(friend))
        MqttHost.stop()

        // The owner sees the friend under the share tab and deletes the share from the row's swipe menu.
        Session.logIn(owner, "secret12")
        val again = Robolectric.buildActivity(ShareManageActivity::class.java).setup().get()
        // The list is looked up through the window's decor view on each call, so a list laid out
        // after setup is still found.
        val devices = { again.window.decorView.findViewById<SwipeRecyclerView>(R.id.deviceLv) }
        assertTrue(waitFor { devices()?.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Friend", again.window.decorView.findViewById<TextView>(R.id.shareTv).text.toString())
        // A short swipe slides back; the row taken again while it slides stays under the finger.
        val shared = devices()!!.findViewHolderForAdapterPosition(0)!!.itemView
        val x = shared.width / 2f
        fun send(action: Int, to: Float) = devices()!!.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, to, shared.top + shared.height / 2f, 0))
        // A drag of 40 px to the left from the row's middle and a release, then a new press and a
        // 20 px move while the row is still sliding back.
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - 20, MotionEvent.ACTION_MOVE to x - 40, MotionEvent.ACTION_UP to x - 40,
            MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - 20).forEach { send(it.first, it.second) }
        // 300 ms of looper time lets the slide-back run part way before the next move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        send(MotionEvent.ACTION_MOVE, x - 30)
        // The row follows the finger from the new press: a move to x minus 30 gives a translationX
        // of exactly -30, whatever was left of the slide.
        assertEquals(-30f, shared.translationX)
        send(MotionEvent.ACTION_UP, x - 30)
        // One second lets the row settle before the full swipe that opens the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        swipeAndTap(devices()!!, devices()!!.findViewHolderForAdapterPosition(0)!!.itemView)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        // yes_tv confirms the deletion; both the toast and the friend's empty device list are
        // checked, so the share is known to be gone in the backend too.
        dialog.findViewById<View>(R.id.yes_tv).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.delete_success1) })
        assertEquals(emptyList<String>(), BackendStub.deviceNames(friend))
    }

    @Test
    fun aSharingCodeOlderThanFiveMinutesIsRefusedAsTimedOut() {
        // The share text is "share-", the device id, "-" and a time in milliseconds; going back
        // six minutes (360000 ms) puts it past the five-minute limit in the test's name.
        val scan = scanAs(friend, "share-$deviceId-${System.currentTimeMillis() - 6 * 60 * 1000}")
        // The refusal is read from the error_msg extra of the ConnectResultActivity start, and the
        // friend must have gained no device.
        val result = Session.started(ConnectResultActivity::class.java)
        assertEquals(app.getString(R.string.qr_code_timeout), result.getStringExtra("error_msg"))
        assertTrue(BackendStub.deviceNames(friend).isEmpty())
    }
}
