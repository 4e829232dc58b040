package com.pelralia.thesuns.ext

import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

/** Pad and tablet devices (pad version label and messages): the android_pad_types list of ViewUtils.isAndroidPad. */
fun String.isPadDevice(): Boolean = ViewUtils.isAndroidPad(this)

fun String.isAndroidPadDevice(): Boolean = ViewUtils.isAndroidPad(this)

fun String.isTabletDevice(): Boolean = ViewUtils.isAndroidPad(this)

/** Types listed in arrays.xml app_device_types label their second version "app version". */
fun String.isAppDevice(): Boolean =
    MyApplication.context.resources.getStringArray(R.array.app_device_types).contains(this)
