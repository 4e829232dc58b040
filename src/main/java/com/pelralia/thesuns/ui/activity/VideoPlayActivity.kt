/*
 * Plays one video from the intent through a caching proxy. The title and content extras set the
 * data source, with the user token added to the URL, and the proxy is kept on the application for
 * reuse. Glide draws a rotated frame of the video as the small back image. Back presses go to the
 * player first, and pausing releases all players.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

import com.pelralia.thesuns.R
import app.image.RotateTransformation
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.utils.StatusBarHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.danikula.videocache.HttpProxyCacheServer

import kotlinx.android.synthetic.main.activity_video_play.*

class VideoPlayActivity : AppCompatActivity() {

    private var url: String = ""
    private var title: String = ""

    override fun onBackPressed() {
        // When the player handles the press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        StatusBarHelper.setTranslucent(this)
        val bundle = intent
        if (bundle != null) {
            title = bundle.getStringExtra("title") ?: ""
            url = bundle.getStringExtra("content") + "&token=${UserInfo.token}"
        }
        val application: MyApplication = applicationContext as MyApplication
        var proxy = application.appComponent
        // The proxy is created once and stored on the application, so later plays share it.
        if (proxy == null) {
            proxy = HttpProxyCacheServer(application)
            application.appComponent = proxy
        }
        val proxyUrl = proxy.getProxyUrl(url)

        videoView.setUp(
            JZDataSource(
                proxyUrl,
                title
            ), 0, JZMediaSystem::class.java
        )
        val uri = url
        val options = RequestOptions().frame(1000).transform(RotateTransformation(this))
        // Glide loads the direct URL rather than the proxy one and takes the frame at 1000
        // microseconds.
        Glide.with(this).load(uri).apply(options).into(videoView.tinyBackImageView)
        videoView.startVideo()
    }


    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

}
