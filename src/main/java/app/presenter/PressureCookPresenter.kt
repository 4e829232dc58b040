package app.presenter

import android.content.Context
import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.rx2.IoMainTransformer
import app.view.PressureView
import com.google.gson.Gson
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class PressureCookPresenter(context: Context) : PropertyPresenter<PressureView>(context), KodeinAware {

    /**
     * The container is built on first access, and the provider binding means each lookup would
     * construct a new PlainRepo.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with provider { PlainRepo() }
    }
    private val mModel: PlainRepo by instance()

    /**
     * Loads the pressure menu's detail for the current device's product and shows it on the view.
     */
    fun getPressureDetailData(menuId: String) {
        view?.showLoading()
        addDisposable(mModel.myService.getPressureDetail(UserInfo.device.productId, menuId)
                .compose(IoMainTransformer())
                .subscribe({ bean ->
                    view?.let {
                        it.hideLoading()
                        it.showPressureDetail(bean)
                    }
                }, { e -> showFailure(e) }))
    }

    /**
     * Adds the menu to the device's collected pressure menus (the otherCollect call with status
     * false adds, as StandardCollectionRepository.addStdCollection does).
     */
    fun pressureReservation(deviceId: String, menuId: String) {
        view?.showLoading()
        addDisposable(mModel.myService.setOtherCollectStatus(deviceId, menuId, false)
                .compose(IoMainTransformer())
                .subscribe({ bean ->
                    view?.let {
                        it.hideLoading()
                        it.setPressureFlag(bean.data)
                    }
                }, { e -> showFailure(e) }))
    }

    /**
     * Takes the menu off the device's collected pressure menus (status true removes).
     */
    fun cancelPressureReservation(deviceId: String, menuId: String) {
        view?.showLoading()
        addDisposable(mModel.myService.setOtherCollectStatus(deviceId, menuId, true)
                .compose(IoMainTransformer())
                .subscribe({ bean ->
                    view?.let {
                        it.hideLoading()
                        it.setPressureState(bean.data)
                    }
                }, { e -> showFailure(e) }))
    }

    /** The server code of an ApiException, otherwise -1, goes to showError. */
    private fun showFailure(e: Throwable) {
        view?.let {
            it.hideLoading()
            it.showError("", if (e is ApiException) e.code else -1)
        }
    }

    /**
     * Online changes are passed straight to the view as a toggle for that mac.
     */
    override fun onOnlineChanged(mac: String, flag: Boolean) {
        view?.onToggle(mac, flag)
    }

    override fun onCommand(mac: String, cmd: String, payload: String) {
        view?.run {
            Gson()
            // "report" and "queryAck" messages are recognised but not acted on
            when (cmd) {
                "report" -> {
                }
                "queryAck" -> {
                }
            }
        }
    }
}
