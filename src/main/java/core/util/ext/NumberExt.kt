/*
 * Int extension form of twoDigits, with the same result as calling it directly.
 */
package core.util.ext

import app.common.ext.twoDigits

fun Int.toTwoDigits(): String = twoDigits(this)
