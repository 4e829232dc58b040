package common.ext.utils

import android.util.Log
import common.utils.ext.getTag

/**
 * Logs [msg] at debug level, tagged with the class name of [owner]. Called with the implicit this
 * (logD(this, "...")) or on any object (module.logD(this, "...")).
 */
fun Any.logD(owner: Any, msg: String) {
    Log.d(getTag(owner), msg)
}
