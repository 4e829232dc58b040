package common.ext.view

import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

/** Types listed in arrays.xml device_501_types use the 501 gear list, whose gears count from 1. */
fun isDevice501(type: String?): Boolean =
    MyApplication.context.resources.getStringArray(R.array.device_501_types).contains(type)

/** Types listed in arrays.xml device_101_types use the 101 gear list. */
fun isDevice101(type: String?): Boolean =
    MyApplication.context.resources.getStringArray(R.array.device_101_types).contains(type)

/** Types listed in arrays.xml zero_based_temp_types compare the temperature index as is, not plus one. */
fun isZeroBasedTemp(type: String?): Boolean =
    MyApplication.context.resources.getStringArray(R.array.zero_based_temp_types).contains(type)
