package common.model

/**
 * One value, read as text by AppUtils.containsIgnoreCase.
 */
class ValueHolder(val value: Any)
