package app.view.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.common.ext.dp2px
import app.common.ext.encodeText
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.singleClick
import app.common.ext.startActivity
import app.common.ext.textString
import app.device.util.DensityUtil
import app.ext.getLastClickTime
import app.ext.setLastClickTime
import com.alibaba.fastjson.JSONObject
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import common.ext.android.toImageUrl
import common.ext.utils.logD
import common.view.ext.decodeImage

/**
 * The helpers of app.common.ext and its neighbours in the form that takes the view or context as
 * the first argument, for the callers (Java ones too) that write ViewUtils.x(...).
 */
object ViewUtils {

    /** A device whose type is listed in res/values/arrays.xml android_pad_types runs an Android pad. */
    @JvmStatic
    fun isAndroidPad(type: String?): Boolean =
        MyApplication.context.resources.getStringArray(R.array.android_pad_types).contains(type)

    /** The current device is an XC51 (UserInfo.device.isXc51, set where its model is "XC51"). */
    @JvmStatic
    fun isXc51(type: String?): Boolean = com.pelralia.thesuns.mvp.model.bean.UserInfo.device.let { it.isXc51 && it.type == type }

    /** An operate entry for every model: OperateBean.style is "" unless the entry is for one model. */
    @JvmStatic
    fun isCommonKey(style: String?): Boolean = style.isNullOrEmpty()

    /** Types listed in arrays.xml connect_types show the connection check message. */
    @JvmStatic
    fun isConnectType(type: String?): Boolean =
        MyApplication.context.resources.getStringArray(R.array.connect_types).contains(type)

    /** Types listed in arrays.xml double_device_types keep the second operation row of the standard device screen. */
    @JvmStatic
    fun isDoubleDeviceType(type: String?): Boolean =
        MyApplication.context.resources.getStringArray(R.array.double_device_types).contains(type)

    /** Types listed in arrays.xml full_feature_types keep all operations of the device detail screen. */
    @JvmStatic
    fun isFullFeatureType(type: String?): Boolean =
        MyApplication.context.resources.getStringArray(R.array.full_feature_types).contains(type)

    /** Models listed in arrays.xml supported_models go from the SN check straight to the MAC scan. */
    @JvmStatic
    fun isSupportedModel(model: String?): Boolean =
        MyApplication.context.resources.getStringArray(R.array.supported_models).contains(model)

    /** Types listed in arrays.xml supported_types (AppUtils.isDeviceTypeValid): lower temperature limits, no 37 or 160. */
    @JvmStatic
    fun isSupportedType(type: String?): Boolean =
        MyApplication.context.resources.getStringArray(R.array.supported_types).contains(type)

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun showToast(context: Context, @StringRes resId: Int) = context.showToast(resId)

    /** The callers name the text msg, text, message or info, and the length duration or len (isBold asks for a long toast). */
    @JvmStatic
    fun showToast(
        context: Context, msg: String? = null, duration: Int = Toast.LENGTH_SHORT, text: String? = null,
        message: String? = null, info: String? = null, len: Int? = null, isBold: Boolean = false
    ) = context.showToast(msg = msg ?: text ?: message ?: info, duration = len ?: duration, isBold = isBold)

    /** Shows [text] (the string [resId] when text is null), in the middle of the screen when [center] is not 0. */
    @JvmStatic
    fun showToast(context: Context, @StringRes resId: Int, text: String?, duration: Int, center: Int) {
        val toast = Toast.makeText(context, text ?: context.getString(resId), duration)
        if (center != 0) toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /** A toast of [msg]; [owner] is the object it is about (the callers pass the screen twice). */
    @JvmStatic
    fun showTip(context: Context, owner: Any, msg: String) = context.showToast(msg)

    @JvmStatic
    fun startActivity(context: Context, cls: Class<*>, extras: Map<String, Any?>? = null) =
            context.startActivity(cls, extras)

    @JvmStatic
    fun startActivity(context: Context, cls: Class<*>, key: String, value: Any?) = context.startActivity(cls, key, value)

    @JvmStatic
    fun startActivity(fragment: Fragment, cls: Class<*>, extras: Map<String, Any?>? = null) =
            fragment.startActivity(cls, extras)

    @JvmStatic
    fun openActivity(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun navigateTo(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun launchActivity(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun launch(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun jump(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun openPage(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun openPage(fragment: Fragment, cls: Class<*>) = startActivity(fragment, cls)

    @JvmStatic
    fun startActivityClass(context: Context, cls: Class<*>) = startActivity(context, cls)

    @JvmStatic
    fun startActivityWithExtra(context: Context, cls: Class<*>, key: String, value: Any?) =
            startActivity(context, cls, key, value)

    @JvmStatic
    fun openActivityWithExtra(context: Context, cls: Class<*>, key: String, value: Any?) =
            startActivity(context, cls, key, value)

    @JvmStatic
    fun launchWithExtra(context: Context, cls: Class<*>, key: String, value: Any?) =
            startActivity(context, cls, key, value)

    @JvmStatic
    fun jumpWithExtra(context: Context, cls: Class<*>, key: String, value: Any?) =
            startActivity(context, cls, key, value)

    @JvmStatic
    fun navigateWithExtra(context: Context, cls: Class<*>, key: String, value: Any?) =
            startActivity(context, cls, key, value)

    @JvmStatic
    fun startWithExtra(context: Context, cls: Class<*>, key: String, value: Any?) =
            startActivity(context, cls, key, value)

    @JvmStatic
    fun startActivityWithMap(context: Context, cls: Class<*>, extras: Map<String, Any?>) =
            startActivity(context, cls, extras)

    @JvmStatic
    fun startActivityWithParams(context: Context, cls: Class<*>, extras: Map<String, Any?>) =
            startActivity(context, cls, extras)

    @JvmStatic
    fun startActivityWithParams(fragment: Fragment, cls: Class<*>, extras: Map<String, Any?>) =
            startActivity(fragment, cls, extras)

    @JvmStatic
    fun openPageWithParams(context: Context, cls: Class<*>, extras: Map<String, Any?>) =
            startActivity(context, cls, extras)

    @JvmStatic
    fun openPageWithParams(fragment: Fragment, cls: Class<*>, extras: Map<String, Any?>) =
            startActivity(fragment, cls, extras)

    @JvmStatic
    fun navigateWithParams(context: Context, cls: Class<*>, extras: Map<String, Any?>) =
            startActivity(context, cls, extras)

    @JvmStatic
    fun dp2px(context: Context?, dp: Int) = context!!.dp2px(dp)

    @JvmStatic
    fun dip(context: Context, dp: Int) = context.dp2px(dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int) = context.dp2px(dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float) = DensityUtil.dpToPx(context, dp)

    @JvmStatic
    fun getLastClickTime(view: View) = view.getLastClickTime()

    @JvmStatic
    fun setLastClickTime(view: View, time: Long) = view.setLastClickTime(time)

    @JvmStatic
    fun setDebouncedClickListener(view: View, listener: View.OnClickListener) = view.singleClick(listener)

    @JvmStatic
    fun setThrottledClick(view: View, listener: View.OnClickListener) = view.singleClick(listener)

    /** The state text of a device screen: a click on it goes to [listener], debounced. */
    @JvmStatic
    fun setupStateView(view: View, listener: View.OnClickListener) = view.singleClick(listener)

    @JvmStatic
    fun textOf(view: TextView) = view.textString()

    @JvmStatic
    fun twoDigits(value: Int) = app.common.ext.twoDigits(value)

    @JvmStatic
    fun formatTwoDigits(value: Int) = twoDigits(value)

    @JvmStatic
    fun sanitize(userName: String) = encodeText(userName)

    @JvmStatic
    fun formatUserName(userName: String) = encodeText(userName)

    @JvmStatic
    fun toImageUrl(name: String?) = name.orEmpty().toImageUrl()

    @JvmStatic
    fun getImageUrl(name: String?) = toImageUrl(name)

    @JvmStatic
    fun loadBitmap(base64: String): Bitmap? = decodeImage(base64)

    @JvmStatic
    fun stringToBitmap(base64: String): Bitmap? = decodeImage(base64)

    @JvmStatic
    fun toBitmap(base64: String): Bitmap? = decodeImage(base64)

    /** Logs [msg] for [owner]; [target] is the object the callers call it on. */
    @JvmStatic
    fun log(target: Any, owner: Any, msg: String) = target.logD(owner, msg)

    @JvmStatic
    fun logMessage(target: Any, owner: Any, msg: String) = log(target, owner, msg)

    /** The entries of [json] in a map of their own, in the same order. */
    @JvmStatic
    fun jsonToMap(json: JSONObject): Map<String, Any?> = LinkedHashMap(json)

    @JvmStatic
    fun toHashMap(json: JSONObject) = jsonToMap(json)

    /** The width of [text] drawn at [textSize] px. */
    @JvmStatic
    fun getTextWidth(text: String, textSize: Int): Float = textPaint(textSize).measureText(text)

    /** The height of a line of text at [textSize] px (ascent to descent). */
    @JvmStatic
    fun getTextHeight(textSize: Int): Float = textPaint(textSize).fontMetrics.let { it.descent - it.ascent }

    private fun textPaint(textSize: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.textSize = textSize.toFloat() }

    @JvmStatic
    fun createInterpolator(factor: Int): Interpolator = DecelerateInterpolator(factor.toFloat())
}
