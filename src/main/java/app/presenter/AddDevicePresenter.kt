/*
 * Presenter for adding a device that gets a single PlainRepo from its own lazily built Kodein
 * container as mModel.
 */
package app.presenter

import app.data.store.PlainRepo
import app.mvp.BasePresenter
import app.mvp.MvpView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 类作用描述：添加设备处理类
 */
class AddDevicePresenter : BasePresenter<MvpView>() {
    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    private val mModel: PlainRepo by instance()
}
