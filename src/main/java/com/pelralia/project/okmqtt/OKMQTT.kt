/*
 * Wraps the Paho Android MQTT client so a connect uses one shared options object and reports back
 * through the app's ActionListener. After a successful connect, topics from SubscriptionRegistry
 * are subscribed before the listener hears of success. Failures always reach onError with a
 * non-null Throwable.
 */
package com.pelralia.project.okmqtt

import android.content.Context
import app.mqtt.ActionListener
import app.mqtt.SubscriptionRegistry
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions

class OKMQTT(context: Context, serverURI: String?, clientId: String?, callback: MqttCallback) :
    MqttAndroidClient(context, serverURI, clientId) {

    init {
        // The callback is installed at construction, so it is in place before any connect.
        setCallback(callback)
    }

    /**
     * Public so callers can set options before connect, which reads this object at call time.
     */
    val connectOptions = MqttConnectOptions()

    fun connect(actionListener: ActionListener) {
        connect(connectOptions, null, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                println("====\u8fde\u63a5\u6210\u529f")
                // Re-subscribe every registered topic with QoS 1
                SubscriptionRegistry.withTopics { topicArray ->
                    if (topicArray.isNotEmpty()) {
                        // There is one QoS entry per topic, so both arrays have the same length:
                        // three topics give [1, 1, 1].
                        val qos = IntArray(topicArray.size) { 1 }
                        subscribe(topicArray, qos)
                    }
                }
                // The subscribe token is not waited on, so onSuccess can run before the broker
                // confirms the subscriptions.
                actionListener.onSuccess()
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                println("====\u8fde\u63a5\u5931\u8d25 : ${exception?.message}")
                // A null exception is replaced so onError always gets a Throwable.
                actionListener.onError(exception ?: IllegalStateException("connect failed"))
            }
        })
    }

    /** Publishes a text payload with QoS 1. */
    fun publish(topic: String, payload: String, retained: Boolean) {
        publish(topic, payload.toByteArray(Charsets.UTF_8), 1, retained)
    }
}
