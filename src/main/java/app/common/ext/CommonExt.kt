package app.common.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.device.util.DebounceClickListener
import app.device.util.DensityUtil
import com.google.gson.Gson
import ext.common.util.isPhoneNumber
import java.io.Serializable
import java.net.URLDecoder
import java.net.URLEncoder

/*
 * The small helpers that most of the app imports from here: toasts, visibility, starting a screen,
 * debounced clicks, text of an input, dp, two-digit numbers. The other names the callers use for
 * the same work (toast, setShown, openActivity, setOnSingleClickListener, ...) are imported from
 * here under those names.
 */

fun Context.showToast(@StringRes resId: Int) = showToast(getString(resId))

/**
 * Shows [msg] as a toast for [duration] (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
 * The callers name these two arguments in many ways, so each of their names is a parameter here:
 * the text is msg, text, content, message, s, msgStr, matStr, successStr, successMsg, extStr or
 * info; the length is duration, time, showTime, status or len, or a flag (long, isLong, isBold,
 * check) that asks for a long toast.
 */
fun Context.showToast(
    msg: String? = null, duration: Int = Toast.LENGTH_SHORT,
    text: String? = null, content: String? = null, message: String? = null, s: String? = null,
    msgStr: String? = null, matStr: String? = null, successStr: String? = null,
    successMsg: String? = null, extStr: String? = null, info: String? = null,
    time: Int? = null, showTime: Int? = null, status: Int? = null, len: Int? = null,
    long: Boolean = false, isLong: Boolean = false, isBold: Boolean = false, check: Boolean = false
) {
    val shown = msg ?: text ?: content ?: message ?: s ?: msgStr ?: matStr ?: successStr
            ?: successMsg ?: extStr ?: info ?: return
    val length = if (long || isLong || isBold || check) Toast.LENGTH_LONG
            else time ?: showTime ?: status ?: len ?: duration
    Toast.makeText(this, shown, length).show()
}

fun Fragment.showToast(@StringRes resId: Int) = requireContext().showToast(resId)

fun Fragment.showToast(msg: String) = requireContext().showToast(msg)

/** Shows the view when [visible], else hides it (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    @JvmName("setIsVisible")
    set(value) = setVisible(value)

/** Starts the activity [cls], with each entry of [extras] as an extra. */
fun Context.startActivity(cls: Class<*>, extras: Map<String, Any?>? = null) {
    val intent = intentOf(this, cls, extras)
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

fun Context.startActivity(cls: Class<*>, key: String, value: Any?) = startActivity(cls, mapOf(key to value))

inline fun <reified T : Activity> Context.startActivity(extras: Map<String, Any?>? = null) =
        startActivity(T::class.java, extras)

inline fun <reified T : Activity> Context.startActivity(key: String, value: Any?) =
        startActivity(T::class.java, key, value)

inline fun <reified T : Activity> Context.startActivity(extras: Bundle) =
        startActivity(Intent(this, T::class.java).putExtras(extras))

fun Fragment.startActivity(cls: Class<*>, extras: Map<String, Any?>? = null) {
    startActivity(intentOf(requireContext(), cls, extras))
}

fun Fragment.startActivity(cls: Class<*>, key: String, value: Any?) = startActivity(cls, mapOf(key to value))

/** An intent for [cls]; Strings, numbers, Booleans, Parcelables and Serializables go in as they are, other objects as JSON. */
private fun intentOf(context: Context, cls: Class<*>, extras: Map<String, Any?>?): Intent {
    val intent = Intent(context, cls)
    extras?.forEach { (key, value) ->
        when (value) {
            null -> Unit
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> intent.putExtra(key, Gson().toJson(value))
        }
    }
    return intent
}

/**
 * Calls [listener] on a click, ignoring any click that comes within [interval] ms of the last one
 * it took.
 */
fun View.singleClick(interval: Long, listener: View.OnClickListener) {
    setOnClickListener(DebounceClickListener(this, interval, listener))
}

/** The same with 800 ms. The callers name the listener listener, clickAction or onClickListener. */
fun View.singleClick(
    listener: View.OnClickListener? = null,
    clickAction: View.OnClickListener? = null,
    onClickListener: View.OnClickListener? = null
) {
    singleClick(800, listener ?: clickAction ?: onClickListener ?: return)
}

/** The text of the field, trimmed. */
fun TextView.textString(): String = text.toString().trim()

val TextView.textString: String
    get() = textString()

/** For callers that check a phone number as an argument rather than on the string. */
fun isPhoneNumber(phone: String) = phone.isPhoneNumber()

/** The user name as it is stored: URL-encoded (UTF-8); [decodeText] gives it back. */
fun encodeText(text: String): String = URLEncoder.encode(text, "UTF-8")

fun String.decodeText(): String = URLDecoder.decode(this, "UTF-8")

fun Context.dp2px(dp: Int): Int = DensityUtil.dpToPx(this, dp.toFloat())

/** True while the soft keyboard is up (the input method is active), so it should be hidden. */
fun Context.needHideKeyboard(): Boolean =
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive

/** The number with at least two digits: 5 gives "05", 12 gives "12". */
fun twoDigits(value: Int): String = String.format("%02d", value)

val Int.twoDigits: String
    get() = twoDigits(this)
