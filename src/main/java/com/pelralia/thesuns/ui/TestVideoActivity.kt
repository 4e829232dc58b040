/*
 * Shows a fixed list of sample strings in textRv, laid out by FlowLayoutManager through
 * TestAdapter, and loads one remote image into testIv. Retry and data loading do nothing here, so
 * all setup happens once in initView.
 */
package com.pelralia.thesuns.ui

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.FlowLayoutManager

import app.image.ImageLoader

import kotlinx.android.synthetic.main.activity_test_video.*

class TestVideoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_test_video

    override fun onRetry() {
    }

    override fun initView() {
        val layoutManager = FlowLayoutManager(this, true)
        val mDatas = mutableListOf<String>()
        mDatas.add("ldjaklsjf")
        mDatas.add("ldjaklsjffsfasfds")
        mDatas.add("ldsjf")
        mDatas.add("ldjaklsjfasdfsdffsdff")
        mDatas.add("ldjf")
        mDatas.add("ldfsdffdjf")
        mDatas.add("ldjfsadfsdfsdfsdf")
        textRv.layoutManager = layoutManager
        // The activity's own list is handed to the adapter, which shows it in the order it was
        // added.
        textRv.adapter = TestAdapter(this, mDatas)
        ImageLoader.loadImage(this, "https://iottest.example/MQTT_error.png", testIv)
    }

    override fun initData() {

    }
}
