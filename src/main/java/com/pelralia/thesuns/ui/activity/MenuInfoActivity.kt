/*
 * Shows one text section of a recipe on a single screen. The section is picked by the integer
 * "type" extra, and the text comes from a JSON "content" extra parsed into TestBean. initView
 * reads both extras and maps type 2, 3 or 4 to a title string and the matching text field. It
 * writes the title into both title views and the text into the body view, and an empty field shows
 * the null_text string instead. The back image closes the screen.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.google.gson.Gson

class MenuInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_menu_info
    }

    override fun initData() {

    }

    @SuppressLint("StringFormatInvalid")
    override fun initView() {
        intent?.let {
            val type = it.getIntExtra("type", 0)
            var content = it.getStringExtra("content")
            val testBean = Gson().fromJson(content, TestBean::class.java)
            var titleId = 0
            var showContent = ""
            // Type 2 reads the step description from data, while types 3 and 4 read from
            // data.parentMenu, so the JSON needs that nested object for those two.
            when (type) {
                2 -> {//烹饪步骤
                    titleId = R.string.menu_detail
                    showContent = if (testBean.data.stepDescribe.isNullOrEmpty()) getString(R.string.null_text) else testBean.data.stepDescribe
                }
                3 -> {//相关信息
                    titleId = R.string.menu_key
                    showContent = if (testBean.data.parentMenu.content.isNullOrEmpty()) getString(R.string.null_text)
                    else testBean.data.parentMenu.content

                }
                4 -> {//营养价值
                    titleId = R.string.nutritive_value
                    showContent = if (testBean.data.parentMenu.foodValue.isNullOrEmpty()) getString(R.string.null_text)
                    else testBean.data.parentMenu.foodValue
                }
            }
            findViewById<TextView>(R.id.mTitleTv).setText(titleId)
            findViewById<TextView>(R.id.contentTitleTv).setText(titleId)
            findViewById<TextView>(R.id.contentTv).text = showContent

        };findViewById<ImageView>(R.id.backIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun onRetry() {

    }
}
