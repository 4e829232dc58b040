/*
 * Presenter for the function-area view: it gets a StandardMenuRepository through Kodein and sends
 * standardized set commands to a device as JSON over DeviceMqttManager, the same way
 * DeviceDetailPresenter.sendSetCommand does.
 */
package app.device.standard

import android.content.Context
import app.data.db.StandardMenuRepository
import app.device.util.DeviceMqttManager
import app.presenter.PropertyPresenter
import app.view.standard.StdFuncAreaView
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StdMenuPresenter(context: Context) : PropertyPresenter<StdFuncAreaView>(context) {

    /**
     * A provider binding: each retrieval builds a new repository for context.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<StandardMenuRepository>() with provider { StandardMenuRepository(context) }
    }

    val mModel: StandardMenuRepository by instance()

    fun sendSetCommand(type: String, mac: String, stdSetBean: StdSetBean) {
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(stdSetBean))
    }
}
