/*
 * Handles taps on the splash screen's countdown label and ad image. It casts owner to
 * SplashActivity and either skips ahead or opens the next screen with a "with_ad" extra.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.common.ext.startActivity as startActivityWithExtra

/**
 * Both kinds require owner to be a SplashActivity, or the cast throws when clicked. A kind other
 * than the two constants does nothing.
 */
class ActionClickListener(private val kind: Int, private val owner: Any): View.OnClickListener {

    override fun onClick(v: View) {
        when(kind) {
            OP_SKIP -> {
                val activity = owner as SplashActivity
                // Cancelling first keeps the timer's onFinish from calling goToNextScreen a second
                // time.
                activity.skipTimer.cancel()
                activity.goToNextScreen()
            }
            OP_DISPLAY_AD -> {
                val activity = owner as SplashActivity
                // ads of type 4 do not react to clicks
                if(activity.mAdType != 4) {
                    if (activity.loggedIn) {
                        UserInfo.loginModel = 1
                        activity.startActivityWithExtra(MainActivity::class.java, "with_ad", true)
                    } else {
                        activity.startActivityWithExtra(LoginActivity::class.java, "with_ad", true)
                    }
                    // Stops the countdown before finishing, so no second screen is started when it
                    // expires.
                    activity.skipTimer.cancel()
                    activity.finish()
                }
            }
        }
    }

    companion object {
        const val OP_SKIP = 0
        const val OP_DISPLAY_AD = 1
    }

}
