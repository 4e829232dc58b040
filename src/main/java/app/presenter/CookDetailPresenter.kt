/*
 * Loads a recipe's cook details, sends favourite and order requests through CollectionRepository,
 * and reacts to device online and property events. Each request method first calls showEmpty on
 * the view, then subscribes. Both the success and error callbacks call hideLoading before they
 * report a result or an error code. Every subscription is handed to addDisposable so the base
 * presenter holds it. Failures report the ApiException code when the throwable is one and -1
 * otherwise.
 */
package app.presenter

import android.content.Context
import app.module.choose.ApiException
import app.util.SchedulerUtils
import app.view.CookDetailView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import app.data.store.CollectionRepository
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.CollectionStateBean
import com.pelralia.thesuns.mvp.model.bean.CookDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.data.store.menu.MenuFoodStore
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.view.SettingsMarker

class CookDetailPresenter(context: Context) : PropertyPresenter<CookDetailView>(context), SettingsMarker {

    /**
     * Bindings are built the first time kodein is used, and each singleton is made once per
     * presenter's container, so repeated requests reuse the same repository and store.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CollectionRepository>() with singleton { CollectionRepository() }
        bind<MenuFoodStore>() with singleton { MenuFoodStore(context) }
    }

    val mModel: CollectionRepository by instance()

    val mFoodModel: MenuFoodStore by instance()

    /** Whether the MQTT link is up, so cooking commands can be sent. */
    val mqttConnected: Boolean get() = app.mqtt.MqttManager.instance?.isConnected == true

    fun loadDetail(id: String, isCustomized: Boolean) {
        view?.showEmpty()

        // The device MAC is read from UserInfo.device when loadDetail is called, not when the
        // response arrives.
        val disposable = mModel.myService.getDetail(id, isCustomized, UserInfo.device.mac).compose(SchedulerUtils.ioToMain()).subscribe(Consumer { res ->
            view?.run {
                hideLoading()
                // The body is read once into jsonStr, and that text is parsed twice. It is first
                // parsed as CodeBean to check success, then, only on success, as CookDetailBean,
                // and the raw string also goes to the view.
                val jsonStr = res.string()
                val gson = Gson()
                val resBean = gson.fromJson(jsonStr, CodeBean::class.java)
                if (resBean.success) {
                    val cookBean = gson.fromJson(jsonStr, CookDetailBean::class.java)
                    showCookDetail(cookBean, jsonStr)
                } else {
                    showError("",resBean.code)
                }
            }
        }, Consumer { error ->
            view?.run {
                hideLoading()
                if(error is ApiException) {
                    showError("",error.code)
                } else {
                    showError("",-1)
                }
            }
        })
        addDisposable(disposable)
    }

    /**
     * Reports only the success flag through setDetailOn, so a false result does not call
     * showError, unlike placeOrder.
     */
    class AddFavoriteConsumer(private val view: CookDetailView) : Consumer<CodeBean> {
        override fun accept(p1: CodeBean) {
            view.run {
                hideLoading()
                setDetailOn(p1.success)
            }
        }
    }

    class AddFavoriteErrorConsumer(private val view: CookDetailView) : Consumer<Throwable> {
        override fun accept(p1: Throwable) {
            view.run {
                hideLoading()
                if(p1 is ApiException) {
                    showError("",p1.code)
                } else {
                    showError("",-1)
                }
            }
        }
    }

    fun addFavorite(deviceId: String, menuId: String) {
        // With no view attached, no request is sent; otherwise the view attached now is captured
        // by both consumers, even if the presenter's view changes later.
        view?.let { view ->
            view.showEmpty()
            val disposable = mModel.cancelCollection(deviceId,menuId).subscribe(AddFavoriteConsumer(view), AddFavoriteErrorConsumer(view))
            addDisposable(disposable)
        }
    }

    class FavoriteStateConsumer(private val view: CookDetailView) : Consumer<CollectionStateBean> {
        override fun accept(p1: CollectionStateBean) {
            view.run {
                hideLoading()
                setDetailReady(p1.collected)
            }
        }
    }

    class FavoriteErrorConsumer(private val view: CookDetailView) : Consumer<Throwable> {
        override fun accept(p1: Throwable) {
            view.run {
                hideLoading()
                if(p1 is ApiException) {
                    showError("",p1.code)
                } else {
                    showError("",-1)
                }
            }
        }
    }

    fun removeFavorite(deviceId: String, menuId: String) {
        view?.let { view ->
            view.showEmpty()
            // The response is a state query whose collected flag reaches the view through
            // setDetailReady.
            val disposable = mModel.getCollectionState(deviceId, menuId).subscribe(FavoriteStateConsumer(view), FavoriteErrorConsumer(view))
            addDisposable(disposable)
        }
    }

    /**
     * This calls collection and sets the detail flag to true when the response reports success.
     */
    fun placeOrder(deviceId: String, menuId: String) {
        view?.showEmpty()
        val disposable = mModel.collection(deviceId, menuId).subscribe({ p1 ->
            view?.run {
                hideLoading()
                if (p1.success) {
                    setDetailFlag(true)
                } else {
                    // A response with success false is shown as an error using the response's own
                    // code.
                    showError("",p1.code)
                }
            }
        },{ p1 ->
            view?.run {
                hideLoading()
                if(p1 is ApiException) {
                    showError("",p1.code)
                } else {
                    showError("",-1)
                }
            }
        })
        addDisposable(disposable)
    }

    /**
     * With no view attached, the online change is dropped.
     */
    override fun onOnlineChanged(mac: String, result: Boolean) {
        view?.onToggle(mac,result)
    }

    override fun onCommand(mac: String, cmd: String, res: String) {
        view?.run {
            val gson = Gson()
            // Only the "property" command is handled, and any other cmd is ignored. A cookingType
            // of 3, for example, leads to saveValue(mac, 3).
            when(cmd) {
                "property" -> {
                    val resInfo = gson.fromJson(res, DeviceCookState::class.java)
                    val cookType = resInfo.params.cookingType
                    // negative cooking types are not reported to the view
                    if (cookType >= 0) {
                        saveValue(mac, cookType)
                    }
                }
            }
        }
    }
}
