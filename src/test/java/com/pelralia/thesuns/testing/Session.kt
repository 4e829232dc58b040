package com.pelralia.thesuns.testing

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.LoginActivity
import com.pelralia.thesuns.MainActivity
import app.util.MD5Utils
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mqtt.DeviceStub
import stubs.server.BackendStub

/** What a user does to get in and through the checks, for the tests of the account screens. */
object Session {

    /** Registers the phone user on the backend stand-in and logs in through LoginActivity, as a person would. */
    @JvmStatic
    fun logIn(phone: String, password: String, nickName: String? = null) {
        BackendStub.start()
        MqttHost.start()
        BackendStub.addUser(phone, MD5Utils.getMD5String(password), nickName)
        // Screens started before (a main screen of an earlier login) are passed over
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.mPhoneEt).setText(phone)
        login.findViewById<EditText>(R.id.mPasswordEt).setText(password)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<android.view.View>(R.id.mLoginBt).performClick()
        // The login ends when the main screen starts: the MQTT connect runs on an io thread after
        // isLogin is set, and must not bind its service after the test has ended
        started(MainActivity::class.java)
    }

    /**
     * Registers the phone user (password secret12) with one device bound on the backend stand-in and
     * logs in through LoginActivity; returns the device's id.
     */
    @JvmStatic
    fun logInWithDevice(phone: String, deviceName: String, name: String): String {
        BackendStub.start()
        BackendStub.reset()
        BackendStub.addUser(phone, MD5Utils.getMD5String("secret12"))
        val id = BackendStub.addDevice(phone, deviceName, name)
        logIn(phone, "secret12")
        return id
    }

    /**
     * Waits for the device's stand-in, which the broker stand-in brings up once the app connects, and
     * leaves the device chosen as its tap in the device list does (NewDeviceFragment.showDevice).
     */
    @JvmStatic
    fun chooseDevice(id: String, mac: String, productId: String, name: String) {
        assertTrue(MqttHost.waitFor { DeviceStub.device(mac)?.connected == true })
        UserInfo.device.id = id
        UserInfo.device.mac = mac
        UserInfo.device.productId = productId
        UserInfo.device.name = name
    }

    /**
     * Registers the phone user (password secret12) with one device bound on the backend stand-in and
     * saves the login the program logs in with by itself at its start; returns the device's id.
     */
    @JvmStatic
    @JvmOverloads
    fun saveLogin(phone: String, deviceName: String, name: String, listType: String? = null): String {
        BackendStub.start()
        BackendStub.reset()
        MqttHost.start()
        val md5 = MD5Utils.getMD5String("secret12")
        BackendStub.addUser(phone, md5)
        val id = BackendStub.addDevice(phone, deviceName, name)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putInt("agree", 1).putString("userName", phone).putString("password", md5).putBoolean("isAutoLogin", true)
            .apply { if (listType != null) putString("deviceListType", listType) }.commit()
        return id
    }

    /**
     * Waits for the app to start an activity of the class and returns its intent; other screens
     * started meanwhile (the main screen after the login, again on an MQTT reconnect) are passed over.
     */
    @JvmStatic
    fun started(cls: Class<out Activity>): Intent {
        val app = RuntimeEnvironment.getApplication()
        var found: Intent? = null
        assertTrue("no ${cls.simpleName} started", MqttHost.idleUntil {
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        })
        return found!!
    }

    /** Grants the app the storage permissions its album pickers and saves ask for. */
    @JvmStatic
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Slides the block puzzle of a shown BlockPuzzleDialog to where the stand-in's captcha expects it. */
    @JvmStatic
    fun solvePuzzle(dialog: Dialog) {
        val slider = dialog.findViewById<SeekBar>(R.id.puzzleSb)
        assertTrue(MqttHost.idleUntil { slider.isEnabled })
        val bg = dialog.findViewById<ImageView>(R.id.puzzleBgIv)
        val piece = dialog.findViewById<ImageView>(R.id.puzzlePieceIv)
        val x = JsonParser.parseString(BackendStub.captchaPoint()).asJsonObject.get("x").asDouble
        val bitmapWidth = bg.drawable.intrinsicWidth
        // translationX = progress / max * (bg.width - piece.width); x = translationX * bitmapWidth / bg.width
        val progress = Math.round(x * bg.width / bitmapWidth / (bg.width - piece.width) * slider.max).toInt()
        slider.progress = progress
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
    }
}
