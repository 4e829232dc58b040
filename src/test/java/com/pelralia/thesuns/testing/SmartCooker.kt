package com.pelralia.thesuns.testing

import app.mqtt.MqttManager
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost.waitFor
import org.junit.Assert.assertTrue
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub

/** A logged-in user with the standardised smart cooker (product 2) bound and up, chosen as the device list sets it when tapped. */
object SmartCooker {
    @JvmStatic
    fun open(phone: String, password: String, cookerMac: String) {
        BackendStub.start()
        BackendStub.reset()
        Session.logIn(phone, password)
        val id = BackendStub.addDevice(phone, "KAMCP3010$cookerMac", "Smart cooker")
        DeviceStub.start(2, cookerMac)
        UserInfo.device.apply {
            this.id = id; deviceId = id; mac = cookerMac; name = "Smart cooker"; type = "kamcp301"; productId = "2"; menuTagId = 1
        }
        assertTrue(waitFor { MqttManager.instance?.isConnected == true })
    }
}
