/*
 * Connect screen where the back icon finishes the activity and the wifi icon opens product help.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import kotlinx.android.synthetic.main.activity_single_connect.*

/**
 * 连接页面
 */
class SingleConnectActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_single_connect
    }

    override fun onRetry() {

    }

    override fun initView() {
        // Both listeners use an 800 ms gap, so a quick second tap on either icon is dropped.
        backIv.setOnClickListener(DebouncedFinishListener(backIv, 800L, this))
        wifiIv.setOnClickListener(DebouncedHelpListener(wifiIv, 800L, this))
    }

    override fun initData() {

    }
}
