package app.common.ext

import app.view.util.ViewUtils
import base.util.ext.hasExtendedTempRange

/** A pad device (pad version label and messages): the android_pad_types list of ViewUtils.isAndroidPad. */
fun isPad(type: String?): Boolean = ViewUtils.isAndroidPad(type)

/** 98 and 160 in the temperature list; the same check as ChooseModuleOptions' hasExtendedTempRange. */
fun isMMFSeries(type: String?): Boolean = hasExtendedTempRange(type)

/** AppUtils.isDeviceTypeValid(UserInfo) for a type string. */
fun isDeviceTypeValid(type: String?): Boolean = ViewUtils.isSupportedType(type)
