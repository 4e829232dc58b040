/*
 * Only supplies the timer screen layout; there is no further setup.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity

class AirFanTimeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_air_fan_time

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onRetry() {}
}
