/*
 * Configures Glide for the app with a 20 MB memory cache and a 100 MB disk cache in internal cache
 * storage. It registers ImageUrlLoader.Factory for String models and routes GlideUrl loads through
 * the OkHttp client that httpClientModule provides.
 */
package com.pelralia.thesuns.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import app.module.image.ImageUrlLoader
import java.io.InputStream
import okhttp3.OkHttpClient
import app.module.choose.httpClientModule
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Glide 自定义模块。
 */

@GlideModule
class CustomAppGlideModule: AppGlideModule(), KodeinAware {

    /**
     * Built lazily, so httpClientModule is imported only when httpClient is first read in
     * registerComponents.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(httpClientModule)
    }

    /**
     * Must be bound under this exact tag in httpClientModule, or retrieval fails at first use.
     */
    private val httpClient: OkHttpClient by instance(tag = "ok_http_client")

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //设置缓存内存大小
        builder.setMemoryCache(LruResourceCache(20 * 1024 * 1024L))
        //设置缓存硬盘大小和路径
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024L))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        //注册ImageUrlLoader，则在获取图片时传递URL
        registry.append(String::class.java, InputStream::class.java, ImageUrlLoader.Factory())
        //注册OkHttpUrlLoader
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(httpClient))
    }
}
