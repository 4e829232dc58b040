package com.pelralia.thesuns

import com.pelralia.thesuns.base.BaseActivity

/**
 * The main screen that the start, login and pairing screens land on.
 */
class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
    }

    override fun initData() {
    }

    override fun onRetry() {
    }

    fun showTab(position: Int) {
    }
}
