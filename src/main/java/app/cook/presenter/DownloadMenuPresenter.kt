/*
 * Presenter for the start-cooking screen. sendSingleMenuList fetches single-product menus over
 * REST and routes the result to MenuResultConsumer and any error to DownloadErrorConsumer, both
 * bound to the view current at call time. Device messages come in through onCommand: recipe
 * replies become a CookStartResultBean for the view, and property reports save a non-negative
 * cookingType per mac. Online changes and destruction are passed straight to the view.
 */
package app.cook.presenter

import android.content.Context
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mvp.model.single.SingleDownloadMenuModel
import app.presenter.PropertyPresenter
import app.util.SchedulerUtils
import app.view.cook.CookStartView
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.sql.SQLException

class DownloadMenuPresenter(context: Context) : PropertyPresenter<CookStartView>(context) {

    /**
     * The model is built on first lookup and then shared as a singleton within this container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleDownloadMenuModel>() with singleton { SingleDownloadMenuModel() }
    }

    private val mModel: SingleDownloadMenuModel  by instance()

    override fun onDestroy() {
        view?.onSaved()
    }

    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.onToggle(mac, isOnline)
    }

    /**
     * Loads the single-product menus of the product under the menu type [id]; they go to
     * showSingleMenu with [refresh], a failure to showError.
     */
    fun sendSingleMenuList(productId: String, id: String, refresh: Boolean) {
        // With no view attached, nothing is requested and no loading is shown.
        val v = view ?: return
        v.showLoading()
        addDisposable(mModel.myService.getSingleParentMenus(hashMapOf("productId" to productId, "menuType" to id))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(MenuResultConsumer(v, this, hashMapOf(), refresh), DownloadErrorConsumer(v)))
    }

    @Throws(SQLException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            // Other cmd values are ignored, and JSON that Gson cannot parse throws out of this
            // method.
            when (cmd) {
                "recipe" -> {
                    val dataBean = gson.fromJson(message, CookStartResultBean::class.java)
                    it.showCookStartResult(mac, dataBean)
                }

                "property" -> {
                    val stateBean = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = stateBean.params.cookingType
                    // A negative cookingType, such as -1, is not saved.
                    if (cookingType >= 0)
                        it.saveValue(mac, cookingType)
                }
            }
        }
    }

}
