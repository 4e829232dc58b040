package com.pelralia.thesuns.ui.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.widget.RadioButton
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.ClassicHome.row

/** Adding a device: one in pairing mode is added over Wi-Fi (SmartLink, from the product list) or over Bluetooth, and bound to the account. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13800000121"
    private val mac = "A1B2C3D4E521"

    @Before
    fun setUp() {
        BackendStub.start()
        BackendStub.reset()
        // The phone is on the Wi-Fi "Home", location is on, camera and location are allowed.
        val wifiInfo = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") }
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifiInfo)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private var loggedIn = false

    private fun logIn() {
        Session.logIn(phone, "secret12")
        loggedIn = true
    }

    @After
    fun tearDown() {
        if (loggedIn) MqttHost.stop()
    }

    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, Session.started(cls)).setup().get()

    @Test
    fun aProductFromTheListIsPairedOverSmartLinkAndBound() {
        logIn()
        DeviceStub.startPairing(1, mac)
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        row(row(add.findViewById<RecyclerView>(R.id.typeListRv), 0).findViewById<RecyclerView>(R.id.rv), 0).performClick()

        val help = open(ProductHelpActivity::class.java)
        help.findViewById<View>(R.id.nextBt).performClick()
        val scan = open(ScanAllQRCodeActivity::class.java)
        scan.onScanQRCodeSuccess("https://qr.test/d?mac=$mac")

        connectAndExpectBound(mac, "Cooking Machine")
    }

    @Test
    fun aSerialNumberTypedOnTheScannersManualEntryIsPairedOverSmartLinkAndBound() {
        val mac = "A1B2C3D4E5C8" // the seed's smart cooker with serial number KAMCP301000028
        logIn()
        DeviceStub.startPairing(2, mac)
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        row(row(add.findViewById<RecyclerView>(R.id.typeListRv), 1).findViewById<RecyclerView>(R.id.rv), 0).performClick()

        open(ProductHelpActivity::class.java).findViewById<View>(R.id.nextBt).performClick()
        typeSerialAndExpectBound("KAMCP301000028", mac)
    }

    @Test
    fun aSerialNumberTypedFromTheScanIconIsPairedOverSmartLinkAndBound() {
        val mac = "A1B2C3D4E5C9" // the seed's smart cooker with serial number KAMCP301000029
        logIn()
        DeviceStub.startPairing(2, mac)
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        row(add.findViewById<RecyclerView>(R.id.typeListRv), 0) // the product list is shown
        add.findViewById<View>(R.id.scanIv).performClick()
        typeSerialAndExpectBound("KAMCP301000029", mac)
    }

    /** From the scanner: its manual entry takes the smart cooker's serial number, then on as connectAndExpectBound. */
    private fun typeSerialAndExpectBound(serial: String, mac: String) {
        open(ScanAllQRCodeActivity::class.java).findViewById<View>(R.id.inputSNBtn).performClick()
        val input = open(InputInfoActivity::class.java)
        input.findViewById<EditText>(R.id.snEt).setText(serial)
        input.findViewById<View>(R.id.nextTv).performClick()
        // The Wi-Fi screen opens at once; the check's answer (the device's MAC) comes while the password is typed.
        assertTrue(waitFor { UserInfo.addDeviceInfo.mac == mac })

        connectAndExpectBound(mac, "Smart Cooker")
    }

    /** From the Wi-Fi screen: the network's password, the device joins, the result screen says so and the account has the device. */
    private fun connectAndExpectBound(mac: String, name: String) {
        val wifi = open(ConnectWifiActivity::class.java)
        wifi.findViewById<EditText>(R.id.mPasswordEt).setText("wifi-pass")
        wifi.findViewById<View>(R.id.nextBtn).performClick()
        val connect = Robolectric.buildActivity(DeviceConnectActivity::class.java, Session.started(DeviceConnectActivity::class.java).also {
            assertEquals("Home", it.getStringExtra("name"))
        }).setup().get()

        // The result screen (other screens started meanwhile, the main one on an MQTT reconnect, are passed over).
        var result: Intent? = null
        assertTrue(waitFor {
            generateSequence { shadowOf(connect).nextStartedActivity }.firstOrNull { it.component?.className == ConnectResultActivity::class.java.name }
                ?.also { result = it } != null
        })
        val done = Robolectric.buildActivity(ConnectResultActivity::class.java, result).setup().get()
        assertTrue(done.findViewById<View>(R.id.successLayout).visibility == View.VISIBLE)
        assertEquals(listOf(name), BackendStub.deviceNames(phone))
        assertTrue(DeviceStub.device(mac)!!.connected)
    }

    @Test
    fun aDeviceFoundOverBluetoothGetsTheWifiAndIsBound() {
        val mac = "A1B2C3D4E5F3"
        logIn()
        DeviceStub.startPairing(7, mac) // the Bluetooth Cooker
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        add.findViewById<RadioButton>(R.id.bluSearch).isChecked = true
        // The search ends after its passes; the device in pairing mode is listed by the name it advertises.
        val found = { add.findViewById<RecyclerView>(R.id.bluRv) }
        assertTrue(waitFor { found()?.isShown == true && found().adapter?.itemCount == 1 })
        row(found(), 0).performClick()

        val help = open(ProductHelpActivity::class.java)
        help.findViewById<View>(R.id.nextBt).performClick()
        connectAndExpectBound(mac, "TH-KABLE301-F3")
    }

    @Test
    fun withLocationOffTheWifiScreenAsksToTurnItOnAndGoesNoFurther() {
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        val wifi = Robolectric.buildActivity(ConnectWifiActivity::class.java).setup().get()
        wifi.findViewById<View>(R.id.nextBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindTwoButtonDialog && dialog.isShowing)
        assertNull(shadowOf(wifi).nextStartedActivity)
    }
}
