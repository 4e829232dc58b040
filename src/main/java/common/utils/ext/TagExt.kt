package common.utils.ext

/** A log tag for [owner]: its class name. */
fun getTag(owner: Any): String = owner.javaClass.simpleName
