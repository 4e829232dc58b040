package app.device.util

object ClickGuard {
    var timestamp: Long = 0
}
