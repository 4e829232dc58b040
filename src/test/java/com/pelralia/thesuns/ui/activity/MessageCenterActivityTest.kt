/*
 * Tests push messages from arrival to reading. JpushReceiver.onReceive is called directly with the
 * Intent a push would carry. The unread count is read through a Preference delegate keyed by the
 * phone. The first test follows one message into MessageDetailActivity. The second marks all read,
 * deletes one message by swipe, and counts LocalBroadcastManager receivers for update_message to
 * show that the center registers one and removes it on destroy.
 */
package com.pelralia.thesuns.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.device.util.Preference
import com.pelralia.thesuns.R
import com.pelralia.thesuns.jpush.JpushReceiver
import com.pelralia.thesuns.testing.ClassicHome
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A push message is stored and notified; the message center lists it and opens it read. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun pushedMessageIsNotifiedListedAndOpenedRead() {
        val phone = "13900003701"
        Session.logIn(phone, "secret3701")
        // A delegated local over the "<phone>_num" preference. Each read returns the stored count
        // at that moment, so the asserts see changes the app makes.
        var unread: Int by Preference("${phone}_num", 0)
        val app = RuntimeEnvironment.getApplication()
        // The host's part: JPush would deliver this broadcast to the receiver.
        JpushReceiver().onReceive(app, Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
            .putExtra("cn.jpush.android.MESSAGE", "Time to descale the kettle")
            .putExtra("cn.jpush.android.EXTRA", """{"title":"Care reminder","type":"1","time":"0"}"""))
        // The receiver both stores the message and posts a notification; single() also fails if
        // there is more than one.
        val notices = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Care reminder", shadowOf(notices.single()).contentTitle)
        // The count for this phone has gone from 0 to 1.
        assertEquals(1, unread)

        val center = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        val list = center.findViewById<RecyclerView>(R.id.messageRv)
        // Both checks are needed: the adapter count shows the data has loaded, and childCount
        // shows a row is laid out and can be clicked.
        assertTrue(MqttHost.idleUntil { list.adapter?.itemCount == 1 && list.childCount == 1 })
        val row = list.getChildAt(0)
        assertEquals("Care reminder", row.findViewById<TextView>(R.id.title_tv).text.toString())
        Thread.sleep(1100)
        row.findViewById<View>(R.id.content_layout).performClick()

        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java,
            Session.started(MessageDetailActivity::class.java)).setup().get()
        assertEquals("Time to descale the kettle", detail.findViewById<TextView>(R.id.msgTv).text.toString())
        assertEquals(0, unread)
    }

    @Test
    fun allReadClearsTheUnreadCountAndMarks() {
        val phone = "13900003702"
        Session.logIn(phone, "secret3702")
        var unread: Int by Preference("${phone}_num", 0)
        val app = RuntimeEnvironment.getApplication()
        for (text in listOf("Filter due", "Firmware ready")) {
            JpushReceiver().onReceive(app, Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", text)
                .putExtra("cn.jpush.android.EXTRA", """{"title":"$text","type":"1","time":"0"}"""))
        }
        assertEquals(2, unread)
        // Reads LocalBroadcastManager's private mActions map by reflection. Its list under
        // update_message holds one entry per receiver registered for that action, and a missing
        // list counts as 0.
        val listeners = {
            val actions = LocalBroadcastManager::class.java.getDeclaredField("mActions").apply { isAccessible = true }
            ((actions.get(LocalBroadcastManager.getInstance(app)) as Map<*, *>)["update_message"] as List<*>?)?.size ?: 0
        }
        // Taken before the center opens, so receivers registered by other code cancel out of the
        // comparison.
        val before = listeners()
        // The controller is kept so the activity can later be driven through pause, stop and
        // destroy.
        val controller = Robolectric.buildActivity(MessageCenterActivity::class.java).setup()
        val center = controller.get()
        val list = center.findViewById<RecyclerView>(R.id.messageRv)
        assertTrue(MqttHost.idleUntil { list.childCount == 2 })
        center.findViewById<View>(R.id.titleRightTv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_tv).performClick()
        assertTrue(MqttHost.idleUntil { unread == 0 })
        // After all-read, no row may still show roundView.
        assertTrue(MqttHost.idleUntil { (0 until list.childCount).none { list.getChildAt(it).findViewById<View>(R.id.roundView).isShown } })

        // A message deleted from its row's swipe menu leaves the list, and the center stays open.
        ClassicHome.swipeAndTapMenu(list, 0)
        // Deleting one row drops the adapter from 2 items to 1.
        assertTrue(MqttHost.idleUntil { list.adapter?.itemCount == 1 })
        assertFalse(center.isFinishing)

        // The closed center no longer listens for new messages.
        assertEquals(before + 1, listeners())
        // Destroying the center must unregister its receiver, and the count returning to before
        // shows that it did.
        controller.pause().stop().destroy()
        assertEquals(before, listeners())
    }
}
