/*
 * Singleton of helpers for device screens: shadow styling, image loading, menu URLs, time
 * formatting and splitting, dish-type labels, MAC-to-ID conversion and logout. Image helpers build
 * a URL from a name plus query parameters and hand it to ImageLoader. Several methods read or
 * write the global UserInfo object, so results follow the current user and device. The only state
 * kept here is the lazily fetched Vibrator and the temperature unit preference.
 */
package app.device.util

import common.ext.android.toImageUrl
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.view.util.ViewUtils.dp2px
import app.common.ext.twoDigits as formatTwoDigits
import app.common.ext.encodeText as formatUserName
import app.view.util.ViewUtils.startActivity as launchActivity
import app.image.ImageLoader
import app.util.AppUtils
import app.module.choose.HttpModule
import app.image.LoadCallback
import app.image.SizeCallback
import app.mqtt.MqttManager
import app.mqtt.SubscriptionRegistry
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.ShadowDrawable
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mvp.model.bean.RangeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.LoginActivity
import java.net.URLEncoder
import java.util.Locale

object CommonUtils {

    /**
     * Returns this same object on every access.
     */
    val instance get() = this

    /**
     * Preference keyed "temp_unit" with default 1. unitType reads through it, and
     * getTemperatureUnitText treats 1 as one unit and any other value as the other.
     */
    val temperatureUnitSetting = Preference("temp_unit", 1)
    private val unitType by temperatureUnitSetting

    /**
     * Stays null until the first vibrate call fills it, and is then reused by every later call.
     */
    var vibrator: Vibrator? = null

    /**
     * Converts size dp and a fixed 2 dp to pixels and passes them to ShadowDrawable with a fixed
     * color. radius is passed through unchanged and defaults to -1.
     */
    fun applyShadow(size: Int, context: Context, view: View, radius: Int = -1) {
        val dp3 = dp2px(context, size)
        val color = Color.parseColor("#66878787")
        val dp2 = dp2px(context,2)
        ShadowDrawable.setShadowDrawable(view, radius, dp3, color, dp2, 0, 0)
    }

    /**
     * Like applyShadow, but uses 3 dp and passes white where applyShadow passes radius.
     */
    fun applyWhiteShadow(size: Int, context: Context, view: View) {
        val dp3 = dp2px(context, size)
        val color = Color.parseColor("#66888888")
        val dp2 = dp2px(context,3)
        ShadowDrawable.setShadowDrawable(view, Color.parseColor("#FFFFFF"),dp3, color, dp2, 0, 0)
    }

    /**
     * True only when the map is non-empty and every value is 1. The loop stops at the first other
     * value, leaving false, and an empty map also returns false. Example: {a=1, b=0} gives false.
     */
    fun allResultsSucceeded(result: SetResultBean): Boolean {
        var success = false
        for ((k, v) in result.resultMap) {
            success = false
            if (v == 1) {
                success = true
            } else
                break
        }
        return success
    }

    /**
     * Form-encodes the id and the current device's type name as UTF-8 and appends flag as "true"
     * or "false". Example: id "a b" becomes "id=a+b".
     */
    fun buildMenuUrl(id: String, flag: Boolean = false): String {
        val typeName = UserInfo.device.deviceTypeName
        val baseUrl = "${HttpModule.baseUrl}vendor/api/device/menu/down?id="
        val encodedId = URLEncoder.encode(id, "UTF-8")
        val encodedTypeName = URLEncoder.encode("$typeName", "UTF-8")
        val url = "$baseUrl$encodedId&deviceModel=$encodedTypeName&second=$flag"
        return url
    }

    /**
     * An hour of 0 yields just "00". Otherwise each value from start to hour inclusive is passed
     * through twoDigits. Example: hour 3 and start 1 give three entries, and a start above hour
     * gives an empty list.
     */
    fun buildNumberList(hour: Int, start: Int = 0): ArrayList<String> {
        val list = arrayListOf<String>()
        if (hour == 0) {
            list.add("00")
        } else {
            for (i in start..hour) {
                list.add(formatTwoDigits(i))
            }
        }
        return list
    }

    /**
     * Prefixes four zeros, reads the first 8 bytes as a big-endian 64-bit number, subtracts 1 and
     * returns the uppercase hex minus its first four characters. Example: "AABBCCDDEEFF" gives
     * "AABBCCDDEEFE", and "000000000000" wraps to "FFFFFFFFFFFF". Input must have an even length
     * of at least 12 hex digits: an odd length makes the parser return null and the cast throw,
     * too few bytes fail the index, and digits past 12 are ignored.
     */
    fun convertMacToId(mac: String): String {
        val altMac = "0000"+mac
        val hexStringToByteArray: (String?) -> ByteArray? =
            { if (it?.isEmpty() == false && (it.length % 2) == 0) it.chunked(2).map { it.toInt(16).toByte() }.toByteArray() else null }
        val byteToHex: (Int) -> String =
            { Integer.toHexString(it and 255).uppercase(Locale.ENGLISH).padStart(2, '0') }

        val macByte = hexStringToByteArray(altMac) as ByteArray
        // subtract 1 from the first 8 bytes read as a 64-bit value
        var mac = 0L
        for (i in 0 until 8) {
            val value = 0xFF and (macByte[i].toInt())
            mac += value.toLong() shl (8 * (7 - i))
        }
        mac -= 1L

        val bytes = ByteArray(8)
        bytes[0] = (mac shr 56 and (0xFF).toLong()).toByte()
        bytes[1] = (mac shr 48 and (0xFF).toLong()).toByte()
        bytes[2] = (mac shr 40 and (0xFF).toLong()).toByte()
        bytes[3] = (mac shr 32 and (0xFF).toLong()).toByte()
        bytes[4] = (mac shr 24 and (0xFF).toLong()).toByte()
        bytes[5] = (mac shr 16 and (0xFF).toLong()).toByte()
        bytes[6] = (mac shr 8 and (0xFF).toLong()).toByte()
        bytes[7] = (mac and (0xFF).toLong()).toByte()

        val macSB = StringBuilder()
        for (byte in bytes) {
            macSB.append(byteToHex(byte.toInt()),"" )
        }
        macSB.setLength(macSB.length - 0)

        val ID  = macSB.toString()
        val ID1 = ID.substring(4, ID.length)

        return ID1
    }

    /**
     * Finds the current product in UserInfo.rangeList, then the item whose radmArgId matches id,
     * then the value whose key matches key, comparing as strings. The first match wins at each
     * level, and any miss returns null.
     */
    fun findRangeValue(id: String, key: String): RangeBean.RangeValueBean? {
        val productId = UserInfo.device.productId
        val rangeBean = UserInfo.rangeList.find { productId == it.id }
        if (rangeBean != null) {
            rangeBean.rangeList.find { "${it.radmArgId}" == id }?.let {
                return it.rangeList.find { "${it.key}" == key }
            }
        }
        return null
    }

    /**
     * Example: 45 gives "45"+minute, 120 gives "2"+hour, and 125 gives "2"+hour+"5"+minute. Zero
     * and negative values take the minutes branch.
     */
    fun formatDuration(minutes: Int, context: Context): String {
        if (minutes < 60) {
            return minutes.toString() + context.getString(R.string.minute)
        } else {
            val hours = minutes / 60
            val mins = minutes % 60
            if (mins > 0) {
                return hours.toString() + context.getString(R.string.hour) + mins.toString() + context.getString(
                    R.string.minute
                )
            } else {
                return hours.toString() + context.getString(R.string.hour)
            }
        }
    }

    fun getTemperatureUnitText( context: Context): String {
        val unitStringId = if (1 == unitType) {
            R.string.temperature_unit
        } else {
            R.string.temperature_unit1
        }
        return context.getString(unitStringId)
    }

    fun getUserNameDisplay(): String {
        val userName = UserInfo.userName
        return formatUserName(userName)
    }

    fun getWifiIcon(isConnected: Boolean): Int {
        return if (isConnected) {
            R.drawable.device_wifi_online
        } else {
            R.drawable.device_wifi_offline
        }
    }

    fun hasUserInfo(): Boolean {
        return AppUtils.isDeviceTypeValid(UserInfo)
    }

    /**
     * Uses sizeMode as the corner radius with transform type 2.
     */
    fun loadImageByName(context: Context, view: ImageView, name: String, sizeMode: Int) {
        val imageUrl = PhoneUtil.getImageUrl(name)
        ImageLoader.loadImage(
            context,
            imageUrl,
            view,
            transformType = 2,
            cornerRadius = sizeMode
        )
    }

    /**
     * A non-empty dimension is appended as a query parameter. A radios of 0 or more overrides
     * sizeMode as the corner radius, so the default -1 keeps sizeMode.
     */
    fun loadImageSized(context: Context, view: ImageView, name: String, dimension: String = "", sizeMode: Int = 5, radios: Int = -1) {
        var concatStrings = if (dimension.isNotEmpty()) {
            "${name.toImageUrl()}&dimension=$dimension"
        } else {
            name.toImageUrl()
        }
        ImageLoader.loadImage(
            context,
            concatStrings,
            view,
            transformType = 2,
            cornerRadius = if (radios >= 0) radios else sizeMode
        )
    }

    /**
     * Always appends "&cache=true" or "&cache=false" after any dimension. isRound selects
     * transform type 1, otherwise type 2 is used, and a thumbnail is requested only when a size
     * callback is given.
     */
    fun loadImageWithDimension(
        context: Context,
        view: ImageView,
        name: String,
        dimension: String = "",
        sizeMode: Int = 5,
        cache: Boolean = false,
        loadCallback: LoadCallback? = null,
        isRound: Boolean = false,
        sizeChanged: SizeCallback? = null
    )  {
        var concatStrings = if (dimension.isNotEmpty()) {
            "${name.toImageUrl()}&dimension=$dimension"
        } else {
            name.toImageUrl()
        }

        concatStrings += "&cache=${cache}"

        ImageLoader.loadImage(
            context = context,
            url = concatStrings,
            img = view,
            listener = loadCallback,
            transformType = if (isRound) 1 else 2,
            cornerRadius = sizeMode,
            withThumbnail = sizeChanged != null,
            sizeCallback = sizeChanged
        )
    }

    /**
     * Clears the stored login state, starts LoginActivity and has ActivityStack finish every
     * activity except LoginActivity. When the account is bound, MqttManager.instance must be
     * non-null or the !! throws. In that case auto-reconnect is turned off and the subscriptions
     * are cleared before the disconnect.
     */
    fun logout(activity: Activity) {
        UserInfo.isAutoLogin = false
        UserInfo.isLogin = false
        UserInfo.password = ""
        UserInfo.thirdAccount = ""
        UserInfo.thirdType = 0
        launchActivity(activity, LoginActivity::class.java)
        ActivityStack.finishAllExcept((LoginActivity::class.java))
        var isBind = UserInfo.bindInfo.isBind
        if (isBind) {
            var instance = MqttManager.instance
            instance!!.autoReconnect = false
            SubscriptionRegistry.subscriptions.clear()
            instance!!.disconnect()
        }
    }

    /**
     * Type 0 gets the bg_one background with the default color, types 1 to 7 each get their own
     * pair, and any other value except 8 keeps bg_zero with color 0.
     */
    fun showDishType(context: Context, textView: TextView, textString: String, type: Int) {
        // empty text or type 8 hides the label
        if (textString.isNotEmpty() && type != 8) {
            textView.visibility = View.VISIBLE
            var background = R.drawable.dish_type_bg_zero
            var textColor = R.color.dish_text_color_0
            when (type) {
                0 -> background = R.drawable.dish_type_bg_one
                1 -> {
                    textColor = R.color.dish_text_color_1
                    background = R.drawable.dish_type_bg_one
                }
                2 -> {
                    background = R.drawable.dish_type_bg_two
                    textColor = R.color.dish_text_color_2
                }
                3 -> {
                    background = R.drawable.dish_type_bg_three
                    textColor = R.color.dish_text_color_3
                }
                4 -> {
                    background = R.drawable.dish_type_bg_four
                    textColor = R.color.dish_text_color_4
                }
                5 -> {
                    background = R.drawable.dish_type_bg_five
                    textColor = R.color.dish_text_color_5
                }
                6 -> {
                    background = R.drawable.dish_type_bg_six
                    textColor = R.color.dish_text_color_6
                }
                7 -> {
                    background = R.drawable.dish_type_bg_seven
                    textColor = R.color.dish_text_color_7
                }
            }
            textView.setBackgroundResource(background)
            textView.setTextColor(context.resources.getColor(textColor))
            textView.text = textString
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * The first call obtains the Vibrator from its context, and later calls reuse it whatever
     * context they pass.
     */
    fun vibrate(context: Context, milliseconds: Long) {
        if (vibrator == null) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        vibrator?.vibrate(milliseconds)
    }


    /**
     * 小时化
     * @param totalSeconds 总秒数
     *
     * @return 小时数
     */
    fun toHours(totalSeconds: Int): Int {
        // Integer division that returns 0 below one hour. Example: 3725 gives 1.
        if (totalSeconds >= 3600) {
            return totalSeconds / 3600
        }
        return 0
    }

    /**
     * 分钟化
     * @param totalSeconds 总秒数
     *
     * @return 分钟数
     */
    fun toMinutesPart(totalSeconds: Int): Int {
        // Gives the minutes within the current hour. Example: 125 gives 2, and 3725 gives 125 / 60
        // = 2.
        if (totalSeconds >= 60) {
            if (60 <= totalSeconds && totalSeconds < 3600) {
                return totalSeconds / 60
            }
            return totalSeconds % 3600 / 60
        }
        return 0
    }

    /**
     * 秒化
     * @param totalSeconds 总秒数
     *
     * @return 秒数
     */
    fun toSecondsPart(totalSeconds: Int): Int {
        // Gives the seconds within the current minute. Values below 60, including negatives, are
        // returned unchanged. Example: 3725 gives 5.
        var seconds = totalSeconds
        if (seconds >= 60) {
            seconds = if (60 <= seconds && seconds < 3600) {
                seconds % 60
            } else {
                seconds % 3600 % 60
            }
        }
        return seconds
    }
}
