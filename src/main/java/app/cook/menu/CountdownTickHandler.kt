/*
 * Shows the seconds left out of 15 in SinglePrepareActivity's timeTv for each tick value it
 * receives.
 */
package app.cook.menu

import app.device.util.TimerHolder
import com.pelralia.thesuns.ui.activity.single.SinglePrepareActivity
import kotlinx.android.synthetic.main.activity_single_prepare.*

/** Per-second tick handler for the 15s pre-cook countdown. */
class CountdownTickHandler(private val activity: SinglePrepareActivity) : (Long) -> Unit {
    override fun invoke(sec: Long) {
        val left = 15 - sec.toInt()
        activity.timeTv.text = "${left}s"
        // At sec 14 left is 1, so the shared TimerHolder subscription is disposed and cleared, the
        // label is emptied and controls are re-enabled, and "1s" is never left showing.
        if (left == 1) {
            TimerHolder.disposable?.also { it.dispose(); TimerHolder.disposable = null }
            activity.timeTv.text = ""
            activity.setControlsEnabled(true)
        }
    }
}
