package common.app.ext

import base.util.ext.hasExtendedTempRange
import common.ext.view.isDevice501
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

/** The 501 gear list (gears from 1) of BaseCustomActivity; the same check as ControlFragment's isDevice501. */
fun isGearModel501(type: String?): Boolean = isDevice501(type)

/** Types listed in arrays.xml gear_model_801_types: 501 gear list, and no 37 or 160 in the temperatures. */
fun isGearModel801(type: String?): Boolean =
    MyApplication.context.resources.getStringArray(R.array.gear_model_801_types).contains(type)

/** 98 and 160 in the temperature list; the same check as ChooseModuleOptions' hasExtendedTempRange. */
fun supportsHighGear(type: String?): Boolean = hasExtendedTempRange(type)
