/*
 * Presents a menu detail screen. getMenuList fetches the menus of one category on a stream
 * composed with IoMainTransformer. Device callbacks inherited from PropertyPresenter are forwarded
 * to the MenuDetailView: onOnlineChanged passes the online state through, and onCommand decodes
 * JSON messages according to their command name.
 */
package app.presenter

import android.content.Context
import app.data.store.PlainRepo
import app.rx2.IoMainTransformer
import app.presenter.PropertyPresenter
import app.view.MenuDetailView
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DownloadMenuPresenter(context: Context): PropertyPresenter<MenuDetailView>(context) {
    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    private val mModel by instance<PlainRepo>()

    override fun onDestroy() {
        view?.onSaved()
    }

    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.onToggle(mac, isOnline)
    }

    /**
     * Loads the menus of one category (its name and id) and shows them; errors go to showError.
     */
    fun getMenuList(typeName: String, id: String) {
        // With no view attached nothing is requested. Otherwise loading is shown first and is
        // ended by MenuListConsumerB or ErrorReporter.
        view?.let {
            it.showLoading()
            addDisposable(mModel.myService.getMenuList(hashMapOf("typeName" to typeName, "id" to id))
                    .compose(IoMainTransformer())
                    .subscribe(MenuListConsumerB(it), ErrorReporter(it)))
        }
    }

    /**
     * Commands other than property and recipe are ignored. A message that is not valid JSON makes
     * Gson throw JsonSyntaxException.
     */
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()

            when (cmd) {
                "property" -> {
                    val model = gson.fromJson(message, DeviceCookState::class.java)
                    val cookType = model.params.cookingType
                    // Only a cookingType of 0 or more reaches saveValue. For example, -1 is
                    // dropped, while 2 is saved under that mac.
                    if (cookType >= 0) {
                        it.saveValue(mac, cookType)
                    }
                }
                "recipe" -> {
                    val recipeTag = gson.fromJson(message, CookStartResultBean::class.java)
                    it.onCookStarted(mac, recipeTag)
                }
            }

        }
    }


}
