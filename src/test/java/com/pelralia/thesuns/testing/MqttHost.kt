package com.pelralia.thesuns.testing

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.mqtt.MqttManager
import app.mqtt.SubscriptionRegistry
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import stubs.mqtt.BrokerStub
import stubs.mqtt.DeviceStub
import java.time.Duration

/**
 * The host's part of MQTT under Robolectric, which does not bind services by itself: the broker
 * stand-in runs, and Paho's MqttService (declared in the manifest) is created and handed to every
 * bindService of the app, as Android would, so MqttAndroidClient talks to a real service. Call
 * start() before the login (in each test: Robolectric makes a new Application per test), stop()
 * after it. Paho's answers reach the app through the main looper: idleUntil(...) runs it while waiting.
 */
object MqttHost {

    /**
     * Starts the broker stand-in (afresh when a test before left it broken; the device stand-ins come
     * up with the accounts' devices) and binds MqttService. Returns the broker's URI.
     */
    @JvmStatic
    fun start(): String {
        if (BrokerStub.broken) BrokerStub.stop()
        val uri = BrokerStub.start()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MqttService::class.java)
        val service = Robolectric.buildService(MqttService::class.java, intent).create().get()
        val name = ComponentName(app, MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(intent))
        return uri
    }

    /**
     * Ends the app's connection as CommonUtils.logout does (no reconnecting, no subscriptions) and
     * stops the device stand-ins, so the next test's login starts afresh; the broker keeps running.
     */
    @JvmStatic
    fun stop() {
        MqttManager.instance?.let {
            it.autoReconnect = false
            // Paho's service releases the connect's wake lock on its own thread after it has answered
            // the app; a disconnect before that releases it twice ("WakeLock under-locked")
            idleUntil { ShadowPowerManager.getLatestWakeLock()?.isHeld != true }
            it.disconnect()
        }
        // The next test's Application binds a new MqttService, which knows nothing of this client.
        MqttManager.instance = null
        SubscriptionRegistry.subscriptions.clear()
        DeviceStub.stopAll()
    }

    /**
     * How long a wait lasts before it fails: far past what a step takes on a cold, loaded machine
     * (the first broker start of a cold run took over 10 s), so only a step that never comes fails.
     */
    private const val PATIENCE_MILLIS = 120_000L

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    @JvmStatic
    @JvmOverloads
    fun idleUntil(timeoutMillis: Long = PATIENCE_MILLIS, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Runs the main looper, frames too (about as fast as real time), until the condition holds; false when out of patience. */
    @JvmStatic
    fun waitFor(condition: () -> Boolean) = idleUntil(PATIENCE_MILLIS) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        condition()
    }
}
