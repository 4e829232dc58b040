/*
 * Shows the model screen layout and sets its title, and nothing else.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity

class AirFanModelActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_air_fan_model

    override fun initView() {
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.model)
    }

    override fun initData() {

    }

    override fun onRetry() {}
}
