package common.util.ext

import common.utils.ext.isMultiMenuType

/** Up to 10 dishes per download; the same check as SingleMenuListFragment's isMultiMenuType. */
fun String.isHighLimitType(): Boolean = isMultiMenuType()
