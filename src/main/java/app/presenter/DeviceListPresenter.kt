/*
 * Presents device models to a DeviceTypeView. Its ProfileRepository comes from a lazily built
 * Kodein container. loadDeviceTypes chains DeviceTypeReader, DeviceTypeMapper, an ArrayList copy
 * and IoMainTransformer, then hands the list to DeviceListConsumer2.
 */
package app.presenter

import app.data.store.DeviceTypeMapper
import app.data.store.DeviceTypeReader
import app.data.store.ProfileRepository
import app.mvp.BasePresenter
import app.rx2.IoMainTransformer
import app.view.DeviceTypeView
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mvp.model.bean.DeviceListBean
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class DeviceListPresenter : BasePresenter<DeviceTypeView>() {

    override val kodein: Kodein = Kodein.lazy {
        // A provider binding builds a new ProfileRepository on each retrieval rather than sharing
        // one.
        bind<ProfileRepository>() with provider { ProfileRepository() }
    }

    /**
     * Resolved from the kodein container declared above when first read.
     */
    private val model: ProfileRepository by instance()

    /**
     * Reads the device models from the deviceType.json asset off the main thread and shows them;
     * a failed read reaches the view as showError with code -1.
     */
    fun loadDeviceTypes() {
        // Captures the view once, so both handlers keep using it; with no view attached nothing is
        // subscribed.
        val v = view ?: return
        addDisposable(
            Observable.create(DeviceTypeReader<Any>(MyApplication.context))
                .map(DeviceTypeMapper)
                .map { ArrayList(it as List<DeviceListBean.DeviceType>) }
                .compose(IoMainTransformer())
                .subscribe(DeviceListConsumer2(v), Consumer { v.showError(it.message ?: "", -1) })
        )
    }


}
