package core.util.ext

import common.ext.view.isDevice101
import common.ext.view.isDevice501
import common.ext.view.isZeroBasedTemp

/** CustomControlFragment's names for the checks ControlFragment makes with isZeroBasedTemp, isDevice501 and isDevice101. */
fun isElectricStewSeries(type: String?): Boolean = isZeroBasedTemp(type)

fun isNumberKneaderDevice(type: String?): Boolean = isDevice501(type)

fun isSoybeanMilkMachine(type: String?): Boolean = isDevice101(type)
