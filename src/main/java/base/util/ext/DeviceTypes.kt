package base.util.ext

import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

/** Types listed in res/values/arrays.xml extended_temp_range_types get 98 and 160 in their temperature lists. */
fun hasExtendedTempRange(type: String?): Boolean =
    MyApplication.context.resources.getStringArray(R.array.extended_temp_range_types).contains(type)
