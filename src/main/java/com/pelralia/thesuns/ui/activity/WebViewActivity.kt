/*
 * Shows a web page whose url and title arrive as intent extras. initView reads the extras, fills
 * the title bar, wires the back icon to finish, configures the WebView and finally loads the url.
 * Like the wash screen, it shows EventBus download results and update messages while started.
 */
package com.pelralia.thesuns.ui.activity

import android.webkit.CookieManager
import android.webkit.WebSettings
import app.ui.listener.WebViewWebChromeClient
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.ext.showToast

class WebViewActivity : BaseActivity() {
    /**
     * This layout supplies mTitleTv, backIv and myWebView, which are reached through the synthetic
     * import.
     */
    override fun getLayoutId() = R.layout.activity_web_view

    override fun initData() {
    }

    private var url = ""
    private var title = ""
    override fun initView() {
        // Missing extras or keys leave both fields as empty strings.
        intent.extras?.run {
            url = getString("url") ?: ""
            title = getString("title") ?: ""
        }
        mTitleTv.text = title

        backIv.setOnClickListener { finish() }
        //myWebView初始化
        val webSettings = myWebView.settings
        //设置是否支持缩放
        webSettings.builtInZoomControls = false
        // Several settings here are assigned again further down; the later value is the one in
        // effect.
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //开启js功能
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //允许加载图片
        webSettings.blockNetworkImage = false
        //实现网页图片加载
        webSettings.loadsImagesAutomatically = true
        //调整文本编写
        webSettings.textSize = WebSettings.TextSize.NORMAL
        //自适应屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        // Lets pages in this WebView set and read third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true)
        //其他细节操作
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // This replaces the LOAD_DEFAULT set earlier, so pages are fetched from the network rather
        // than the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        val dir = filesDir.absolutePath + "thesuns"
        // The database and the app cache share one directory.
        webSettings.setDatabasePath(dir)
        webSettings.setAppCachePath(dir)
        // This reverses the earlier setAppCacheEnabled(false), leaving the app cache on.
        webSettings.setAppCacheEnabled(true)
        myWebView.webChromeClient = WebViewWebChromeClient(this)
        // Loading comes last so every setting above applies to the first request.
        myWebView.loadUrl(url)
    }

    override fun onRetry() {
    }

    /**
     * 实时监听下载结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (!result.successList.isEmpty()) {
            // The success and failure lists each get one toast, with names joined by commas.
            showToast(successMsg = result.successList.joinToString(",").plus(getString(R.string.download_success)), duration = 1)
        }
        if (!result.errorList.isEmpty()) {
            showToast(successMsg = result.errorList.joinToString(",").plus(getString(R.string.download_failed)), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each update message opens a new reminder dialog.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, matching the wash screen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
