/*
 * Countdown-end listener whose onEnd ignores the CountdownView and does nothing.
 */
package com.pelralia.thesuns.ui.activity.single

import cn.iwgang.countdownview.CountdownView

class NoopCountdownListener : CountdownView.OnCountdownEndListener {

    override fun onEnd(cv: CountdownView?) {
    }
}
