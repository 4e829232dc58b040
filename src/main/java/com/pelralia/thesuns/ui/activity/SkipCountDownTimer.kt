/*
 * Counts down the splash ad. Each tick refreshes the skip label, and when time runs out it moves
 * on to the next screen.
 */
package com.pelralia.thesuns.ui.activity

import android.os.CountDownTimer
import com.pelralia.thesuns.R
import kotlinx.android.synthetic.main.activity_splash.*

class SkipCountDownTimer(private val activity: SplashActivity, millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        activity.goToNextScreen()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division floors the value, e.g. 2999 ms left shows 2.
        val seconds = (millisUntilFinished / 1000).toInt()
        val adTimeTv = activity.mAdTimeTv
        if (adTimeTv != null) {
            adTimeTv.text = String.format(activity.getString(R.string.skip), seconds.toString())
        }
    }

}
