/*
 * Adapts a plain lambda into a TickListener, forwarding each tick.
 */
package app.device.util

class LambdaTickListener(private val callback: (second: Long) -> Unit) :
    TimerHolder.TickListener {
    override fun onTick(second: Long) {
        callback(second)
    }
}
