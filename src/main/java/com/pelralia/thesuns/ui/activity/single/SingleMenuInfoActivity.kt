/*
 * Shows one section of a recipe detail passed in through the intent. The "content" JSON is parsed
 * into SingleMenuDetailBean, the entry at position.menuPosition is chosen, and the "type" extra
 * decides which string serves as both title and heading and what body text appears.
 */
package com.pelralia.thesuns.ui.activity.single

import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_menu_info.*

class SingleMenuInfoActivity : BaseActivity() {

    override fun initView() {
        val intent = intent
        intent?.let {
            var strId = 0
            var content: String?
            val menuData = it.getStringExtra("content")
            val menuType = it.getIntExtra("type", 0)
            // The caller must put a MenuPositionBean under "position"; its menuPosition indexes
            // data and its weightPosition indexes measures.
            val position = it.getSerializableExtra("position") as  MenuPositionBean
            val detailBean = Gson()
                .fromJson(menuData, SingleMenuDetailBean::class.java)
                .data[position.menuPosition]
            when (menuType) {
                // Type 2 shows the chosen measure's description. strId first serves as an empty
                // flag: if measuresDescribe is "", strId becomes 1, the body becomes null_text,
                // and then strId is overwritten with menu_detail for the title.
                2 -> {
                    content = detailBean.measures[position.weightPosition].measuresDescribe
                    if (content.isNullOrEmpty()) {
                        strId = 1
                    }
                    if (strId != 0) {
                        content = this.getString(R.string.null_text)
                    }
                    strId =  R.string.menu_detail
                }

                // Types 3 and 4 set only a title, leaving the body empty; any other type keeps
                // strId at 0.
                3 -> {
                    strId = R.string.menu_key
                    content = ""
                }
                4 -> {
                    strId = R.string.nutritive_value
                    content = ""
                }
                else -> content = ""
            }
            // The same string id fills both the toolbar title and the content heading.
            mTitleTv.setText(strId)
            contentTitleTv.setText(strId)
            contentTv.text = content
        }
        backIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()//返回上一级
            }
        })
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_menu_info

    override fun onRetry() {
    }
}
