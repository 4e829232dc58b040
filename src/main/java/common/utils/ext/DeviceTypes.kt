package common.utils.ext

import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

/** Types listed in arrays.xml multi_menu_types may download up to 10 dishes at once. */
fun String.isMultiMenuType(): Boolean =
    MyApplication.context.resources.getStringArray(R.array.multi_menu_types).contains(this)
