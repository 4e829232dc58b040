/*
 * Receives a registered topic's payload as text from MqttManager.messageArrived.
 */
package app.mqtt

import java.sql.SQLException
import org.json.JSONException

/**
 * 接收消息接口
 */
interface MessageListener {
    @Throws(SQLException::class, JSONException::class)
    fun onMessage(topic: String, payload: String)
}
