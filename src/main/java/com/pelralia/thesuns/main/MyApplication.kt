/*
 * Sets up process-wide state at startup by publishing itself and its context through the companion
 * object, initializing UserInfo and registering with the picture selector library. It also acts as
 * the Kodein container, whose lazy bindings supply the application Context, a LoadingDialog for
 * each requested Context, and the Android module bindings. As an IApp, it gives the picture
 * library a fresh engine and itself as the context.
 */
package com.pelralia.thesuns.main

import android.app.Application
import android.content.Context

import com.pelralia.thesuns.common.dialog.LoadingDialog
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.device.util.PictureSelectorEngineImp
import com.danikula.videocache.HttpProxyCacheServer
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.singleton

import kotlin.properties.Delegates

class MyApplication : Application(), IApp, KodeinAware {

    var appComponent: HttpProxyCacheServer? = null

    companion object {
        var instance: MyApplication? = null
        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var context: Context by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
        UserInfo.init()
        // Hands this IApp to PictureAppMaster, which is how the picture library reaches the two
        // overrides below.
        PictureAppMaster.getInstance().app = this
    }

    /**
     * The bindings are built on first access, after onCreate; the Context singleton is the
     * application, and a LoadingDialog is built on the screen's context it is asked for with.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<Context>() with singleton { this@MyApplication }
        bind<LoadingDialog>() with factory { context: Context -> LoadingDialog(context) }
        import(androidModule(this@MyApplication))
    }

    /**
     * Builds a new engine on every call; nothing is cached.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return PictureSelectorEngineImp()
    }

    override fun getAppContext(): Context {
        return this
    }
}
