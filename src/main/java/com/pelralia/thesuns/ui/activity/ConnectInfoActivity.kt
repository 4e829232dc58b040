/*
 * Fills a connection guide screen from UserInfo.currentImageInfo with product, phone, top and
 * Wi-Fi images, a title color, and texts built by appending the product name to fixed prefixes.
 * Taps on the back and Wi-Fi images go through listeners that drop repeat taps within 800 ms.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_connect_info.*

class ConnectInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_connect_info
    }

    override fun initView() {

    }

    override fun initData() {
        mTitleTv.setText(R.string.connect)
        backIv.setImageResource(R.drawable.common_nav_icon_back)
        // Every image, color and string below is a resource ID taken from imageInfo, so its fields
        // must point to existing resources.
        val imageInfo = UserInfo.currentImageInfo

        phonePic.setImageResource(imageInfo.phonePic)
        topPic.setImageResource(imageInfo.topicPic)
        productPic.setImageResource(imageInfo.producePic)
        titleInfoTv.setTextColor(resources.getColor(imageInfo.titleInfoColor))
        titleInfoTv.text = getString(R.string.connect_info) + getString(imageInfo.productName)
        connectInfoTv.setText(imageInfo.connectInfo)
        connectWifiPic.setImageResource(imageInfo.wifiPic)
        connectTv.setTextColor(resources.getColor(imageInfo.titleInfoColor))
        connectTv.text = getString(R.string.connect) + getString(imageInfo.productName)

        connectWifiPic.setOnClickListener(ProductHelpClickListener(connectWifiPic, 800, this))
        backIv.setOnClickListener(FinishClickListener(backIv, 800, this))
    }

    override fun onRetry() {

    }
}
