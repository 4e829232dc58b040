package app.device.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelralia.thesuns.main.MyApplication
import common.ext.android.toImageUrl
import java.lang.reflect.Type
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's preferences under [name]; [default] until it is first set.
 * Strings, Ints, Booleans, Longs and Floats are stored as such; any other value (UserInfo's lists)
 * as JSON of [type].
 */
class Preference<T>(private val name: String, private val default: T, private val type: Type) :
        ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is String -> prefs.getString(name, default)
        is Int -> prefs.getInt(name, default)
        is Boolean -> prefs.getBoolean(name, default)
        is Long -> prefs.getLong(name, default)
        is Float -> prefs.getFloat(name, default)
        else -> prefs.getString(name, null)?.let { Gson().fromJson<T>(it, type) } ?: default
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Long -> editor.putLong(name, value)
            is Float -> editor.putFloat(name, value)
            else -> editor.putString(name, Gson().toJson(value))
        }
        editor.apply()
    }

    companion object {
        /** The app's one preferences file, the default one: <package>_preferences. */
        private val prefs: SharedPreferences
            get() = MyApplication.context.let {
                it.getSharedPreferences(it.packageName + "_preferences", Context.MODE_PRIVATE)
            }
    }
}

/** A [Preference] of the full type of [default], so that a list such as ArrayList<InfoData> comes back whole. */
inline fun <reified T> Preference(name: String, default: T): Preference<T> =
        Preference(name, default, object : TypeToken<T>() {}.type)

object PhoneUtil {

    /** An id of this phone, the same on each run, made from its build properties (no permission needed). */
    fun getPhoneId(): String = UUID.nameUUIDFromBytes(
            (Build.BRAND + Build.MODEL + Build.DEVICE + Build.BOARD + Build.HARDWARE + Build.FINGERPRINT).toByteArray()
    ).toString()

    fun getVerName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getImageUrl(name: String?): String = name.orEmpty().toImageUrl()
}

/** Shows the message of a server error code: ErrorToastHelper does the work. */
object ToastUtilsHelper {

    fun show(context: Context, code: Int) = ErrorToastHelper.instance.showErrorMessage(context, code)

    fun showErrorCode(context: Context, code: Int) = show(context, code)
}
