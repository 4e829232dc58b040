package app.device.util

object ClickGuard {
    var timestamp: Long = 0

    /** True when a second has passed since the last click let through, which this one then is. */
    fun guard(): Boolean {
        val now = System.currentTimeMillis()
        if (now - timestamp < 1000) return false
        timestamp = now
        return true
    }
}
