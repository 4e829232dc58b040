package app.presenter

import app.mvp.BasePresenter
import app.view.DeviceListView
import app.data.store.PlainRepo
import app.rx2.IoMainTransformer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class AddDevicePresenter3 : BasePresenter<DeviceListView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with provider { PlainRepo() }
    }
    private val mModel: PlainRepo by instance()

    /** Loads the product list of the given source; the view gets it with each tag's products gathered. */
    fun getDeviceTypePicInfoList(source: String) {
        view?.showEmpty()
        addDisposable(mModel.myService.getProductList(source).compose(IoMainTransformer())
            .subscribe(DeviceListConsumer(this), DeviceErrorConsumer(this)))
    }

    /** Caches the pairing-guide address of the product under productId + type. */
    fun getCourseUrl(productId: String, type: String, source: String) {
        val view = view ?: return
        addDisposable(mModel.myService.getCourse(productId, type, source).compose(IoMainTransformer())
            .subscribe(CourseUrlConsumer(view, this, productId, type, ""), ErrorHandler(view)))
    }
}
