package com.pelralia.thesuns.jpush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.MenuTypeActivity
import com.pelralia.thesuns.ui.activity.MessageCenterActivity
import com.pelralia.thesuns.ui.activity.single.SingleMenuTypeActivity
import app.device.util.DatabaseHelper
import app.device.util.Preference

import java.text.SimpleDateFormat
import java.util.Date

import common.utils.ext.getTag

import com.j256.ormlite.dao.Dao

import org.json.JSONObject

/**
 *
 * 接收注册 ID 和自定义消息，并弹出通知
 *
 */
class JpushReceiver : BroadcastReceiver() {

    /**
     * The unread counter's key takes UserInfo.userName as it is when the receiver is created. Each
     * notification shown adds one to it.
     */
    private var unReadNum by Preference("${UserInfo.userName}_num", 0)

    var messageDao: Dao<MessageDB, Int>? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val bundle = intent?.extras
        when (intent?.action) {
            "cn.jpush.android.intent.REGISTRATION" ->
                Log.d(getTag(this), "[MyReceiver] 接收Registration Id : " + bundle?.getString("cn.jpush.android.REGISTRATION_ID"))
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                Log.d(getTag(this), "[MyReceiver] 接收到推送下来的自定义消息: " + bundle?.getString("cn.jpush.android.MESSAGE")!!)


                var title = ""
                var time: Long = 0
                var type = ""
                var deviceModel = ""

                var platform = 0
                var url= ""
                var msg: String? = bundle?.getString("cn.jpush.android.MESSAGE")
                var extra: String? = bundle?.getString("cn.jpush.android.EXTRA")
                if(!extra.isNullOrEmpty()){
                    val json = JSONObject(extra)
                    title = json.optString("title")
                    type = json.optString("type")
                    time = json.optString("time").toLongOrNull() ?: 0L
                     json.optString("deviceType")
                    deviceModel = json.optString("deviceModel")
                    platform = json.optInt("platform")
                    val key = json.optString("key")
                    url = json.optString("url","")
                    // For any platform except 2, "key" replaces deviceModel. That value is the
                    // lookup key into UserInfo.deviceMap and is also stored on the message.
                    if (platform != 2) {
                        deviceModel = key
                    }
                }

                if (context != null) {
                    messageDao = DatabaseHelper.getInstance(context)
                            ?.getDao(MessageDB::class.java)
                    val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
                    var msgType: Int = -1
                    // A missing type leaves msgType at -1, so the push opens
                    // MessageCenterActivity.
                    if(type.isNotEmpty()) msgType = type.toInt()
                    var intent = Intent()
                    when {
                        // Copies the matching device into UserInfo.device so the menu screen opens
                        // for it. Platform 2 selects the single-device screen.
                        msgType == MessageDB.TYPE_MENU -> {
                            if (UserInfo.deviceMap.isNotEmpty()) {
                                val device = UserInfo.deviceMap[deviceModel]
                                if (device != null) {
                                    UserInfo.device.id = device.id
                                    UserInfo.device.productId = deviceModel
                                    UserInfo.device.mac = device.realDevice.mac
                                    UserInfo.device.name = device.deviceName
                                    UserInfo.device.sn = device.realDevice.deviceSN ?: ""
                                    UserInfo.device.type = device.realDevice.key
                                    UserInfo.device.deviceTypeName = device.realDevice.deviceModel ?: ""
                                    UserInfo.device.isShare = device.share
                                    UserInfo.device.deviceType = device.realDevice.deviceType ?: ""
                                    UserInfo.device.mcuVersion = device.realDevice.mcuVersion ?: ""
                                    UserInfo.device.dtuVersion = device.realDevice.dtuVersion ?: ""
                                    UserInfo.device.deviceId = device.realDevice.id
                                    UserInfo.device.deviceImage = device.realDevice.imageName ?: ""
                                }
                            }
                            intent.putExtra("tag", true)
                            if (platform == 2) {
                                intent.setClass(context, SingleMenuTypeActivity::class.java)
                            } else {
                                intent.setClass(context, MenuTypeActivity::class.java)
                            }

                        }
                        msgType == 3 -> {
                            if (!url.isBlank()) {
                                // The target comes from the pushed URI. BROWSABLE is added, and
                                // component and selector are cleared, so the URI cannot name an
                                // explicit component.
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.component = null
                                intent.selector = null
                            } else {
                                intent.setClass(context, MessageCenterActivity::class.java)
                            }
                        }
                        else -> {
                            intent.setClass(context, MessageCenterActivity::class.java)
                        }
                    }
                    var msgDb = MessageDB()
                    // Only a non-empty body is stored, and only then is the "id" extra added. It
                    // is read after a(msgDb).
                    if (!msg.isNullOrEmpty()) {
                        msgDb.content = msg!!
                        msgDb.url = ""
                        // A time of 0 means the payload gave none, so the receive time is shown
                        // instead.
                        msgDb.time = sdf.format(if (time == 0L) Date() else Date(time))
                        msgDb.isRead = 0
                        msgDb.title = title
                        msgDb.msgType = msgType
                        msgDb.userName = UserInfo.userName
                        msgDb.createTime = System.currentTimeMillis()
                        msgDb.deviceModel = deviceModel
                        messageDao?.create(msgDb)
                        intent.putExtra("id", msgDb.id)
                    }
                    intent.putExtra("pushTag", true)

                    //创建一个notification
                    val now = System.currentTimeMillis()
                    // FLAG_IMMUTABLE exists only from API 23. Apps targeting API 31 and above must
                    // state mutability.
                    val pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                    // Truncating now to Int gives each notification its own request code.
                    // Otherwise PendingIntents for the same activity would be matched and reuse
                    // older extras.
                    val pendingIntent = PendingIntent.getActivity(context, now.toInt(), intent, pendingFlags)
                    val builder = Notification.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher_icon)//设置图标
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setWhen(now)
                            .setContentIntent(pendingIntent)
                    //获取通知管理器
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // API 26 and above drop notifications without a channel. Creating channel "1"
                    // again leaves the existing one as it is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel("1", "channel_name",
                                NotificationManager.IMPORTANCE_HIGH)
                        //创建通道
                        manager.createNotificationChannel(channel)
                        builder.setChannelId("1")
                    }
                    val notification = builder.build()
                    notification.defaults = Notification.DEFAULT_SOUND
                    notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                    // The fixed id 0 makes each push replace the previous notification rather than
                    // stack.
                    manager.notify(0, notification)
                    val intent1 = Intent()
                    intent1.action = "update_message"
                    // The counter goes up before update_message is sent, so listeners read the new
                    // count.
                    unReadNum++
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1)
                }
            }
        }
    }

}
