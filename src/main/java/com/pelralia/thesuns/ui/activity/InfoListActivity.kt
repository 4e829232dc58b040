/*
 * Lists the InfoBean passed under the "content" extra and uses its title as the screen title.
 * Tapping an entry whose isURL flag is set opens WebViewActivity with "&brand=2" added to the URL.
 * Any other entry opens VideoPlayActivity with the entry's title and content. All setup happens in
 * initView; initData does nothing.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.ui.adapter.InfoListAdapter
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_info_list.*

class InfoListActivity : BaseActivity() {
    override fun initView() {
        if (intent != null) {
            // The caller must put an InfoBean under "content", as HelpActivity does; otherwise the
            // cast throws.
            val bean = intent.getSerializableExtra("content") as InfoBean
            mTitleTv.text = bean.title
            backIv.setOnClickListener { finish() }
            val adapter = InfoListAdapter(this, bean.infoDataBean)
            infoList.layoutManager = LinearLayoutManager(this)
            infoList.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val data = adapter.list[position]
                if (data.isURL) {
                    val title = data.title
                    var url = data.content
                    url = "$url&brand=2"
                    startActivity(Intent(this, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url))
                } else {
                    val title = data.title
                    val url = data.content
                    val mode = defaultMode
                    val intent = Intent(this@InfoListActivity, VideoPlayActivity::class.java)
                    intent.putExtra("title", title)
                    // For non-URL entries, the content string is passed to the player under
                    // "content".
                    intent.putExtra("content", url)
                    startActivity(intent);
                }
            }
        }
        // The shadow is applied whether or not an intent was present.
        CommonUtils.instance.applyShadow(15, this, infoList)
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_info_list
    override fun onRetry() {
    }

    companion object {
        const val defaultMode = 0
    }
}
