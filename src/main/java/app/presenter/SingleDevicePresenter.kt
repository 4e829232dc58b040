/*
 * Shows a single device's air-quality readings: queryAck messages that carry any sensor key are
 * parsed into AirQueryInfoBean and shown, online changes set the view's query flag, and loaded
 * standard properties go to the view with their id. DeployInfoStore is bound as a singleton in
 * this presenter's lazy container.
 */
package app.presenter

import android.content.Context
import app.data.store.menu.DeployInfoStore
import app.view.AirQueryView
import com.pelralia.thesuns.mqtt.model.AirQueryInfoBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDevicePresenter(context: Context) : PropertyPresenter<AirQueryView>(context){

    override val kodein: Kodein = Kodein.lazy {
        bind<DeployInfoStore>() with singleton {
            DeployInfoStore(context)
        }
    }

    val model by instance<DeployInfoStore>()

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.setQueryFlag(mac,online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.apply {
            val gson = Gson()
            when (cmd) {
                "queryAck" -> {
                    // One matching sensor key is enough to show the whole reading, for example a
                    // message that carries only pm25.
                    val keyList = parseValueKeys(message)
                    if (containsAny(keyList, "switch")) {
                        val airQueryData = gson.fromJson(message, AirQueryInfoBean::class.java)
                    }
                    if (containsAny(keyList, "light", "pm25", "sound", "tvco", "countdown", "air_quality", "hcho", "fan_speed")) {
                        val airQuery = gson.fromJson(message, AirQueryInfoBean::class.java)
                        showAirQuery(mac, airQuery)
                    }
                }
                "report" -> {
                    // report messages are ignored
                }
            }
        }
    }


    /**
     * index is not used; only id and the property table reach the view.
     */
    override fun onPropertyLoaded(db: StdPropertyDB, id: String, index: Int) {
        view?.showQueryProperty(id, db)
    }

}
