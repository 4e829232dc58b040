package com.pelralia.thesuns.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import app.device.util.DensityUtil

/**
 * The status bar of a screen: the screens are laid out behind it (the app's minSdk 21 allows it
 * everywhere), and the bar is painted a colour or left clear.
 */
object StatusBarHelper {

    /** Lays the activity out behind a status bar of [color] at [alpha] opacity (0 clear, 1 solid). */
    fun setStatusBar(activity: Activity, color: Int = Color.TRANSPARENT, alpha: Float = 0f) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ColorUtils.setAlphaComponent(color, (alpha * 255).toInt())
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** The same, with dark status bar icons (for a light bar) when [darkIcons], else light ones. */
    fun setStatusBarColor(activity: Activity, color: Int, alpha: Float, darkIcons: Boolean) {
        setStatusBar(activity, color, alpha)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (darkIcons) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    fun setStatusBar(activity: Activity, color: Int, alpha: Float, darkIcons: Boolean) =
            setStatusBarColor(activity, color, alpha, darkIcons)

    fun setColor(activity: Activity, color: Int, alpha: Float, darkIcons: Boolean) =
            setStatusBarColor(activity, color, alpha, darkIcons)

    fun setup(activity: Activity) = setStatusBar(activity)

    fun initStatusBar(activity: Activity) = setStatusBar(activity)

    fun setTransparent(activity: Activity) = setStatusBar(activity)

    fun attach(activity: Activity) = setStatusBar(activity)

    /** A clear bar darkened a little, so that light icons stay readable over any picture. */
    fun setTranslucent(activity: Activity) = setStatusBar(activity, Color.BLACK, 0.3f)

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else DensityUtil.dpToPx(context, 24f)
    }

    fun height(context: Context) = getStatusBarHeight(context)

    /** Moves the content of [view] (a toolbar at the top) down below the status bar drawn over it. */
    fun setPaddingTop(activity: Activity, view: View) =
            view.setPadding(view.paddingLeft, getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)

    fun fitToolbar(activity: Activity, view: View) = setPaddingTop(activity, view)

    fun setToolbarPadding(activity: Activity, view: View) = setPaddingTop(activity, view)

    /** True when the system is in night mode. */
    fun isDarkMode(): Boolean =
            Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun isLightMode(): Boolean = !isDarkMode()

    /** True when screens are laid out behind the system bars, as setStatusBar does (on every supported version). */
    fun isFullScreen(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    fun isImmersive(): Boolean = isFullScreen()
}
