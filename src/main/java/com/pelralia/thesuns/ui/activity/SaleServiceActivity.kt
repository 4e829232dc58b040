/*
 * Shows the after-sales screen with a back button and a title. When a current image theme is set,
 * it recolors the title and info text and swaps the back and phone icons for the theme's
 * resources.
 */
package com.pelralia.thesuns.ui.activity

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.common.ext.singleClick as click
import kotlinx.android.synthetic.main.activity_sale_service.*

class SaleServiceActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sale_service

    override fun initView() {
        backIv.click{
            finish()
        }

        mTitleTv.setText(R.string.noun_line)

        val userInfo = UserInfo
        // A productId of -1 means no theme, so the layout's default look stays.
        if (userInfo.currentImageInfo.productId != -1) {
            val currentImageInfo = userInfo.currentImageInfo
            val titleColor = resources.getColor(currentImageInfo.titleInfoColor)
            val btnColor = resources.getColor(currentImageInfo.btnColor)
            val ringColor = resources.getColor(currentImageInfo.ringBg)

            backIv.setImageResource(currentImageInfo.backPic)
            mTitleTv.setTextColor(titleColor)
            saleInfoTv.setTextColor(titleColor)
            saleInfoIv.setImageResource(currentImageInfo.phoneInfoPic)
        }
    }

    override fun initData() {
    }

    override fun onRetry() {
    }
}
