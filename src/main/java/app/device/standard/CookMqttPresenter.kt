/*
 * Presenter for the standardized cook query screen. It gets a StandardCollectionRepository from
 * its own lazy Kodein container and forwards the pot keys and second-page details it loads to the
 * StdQueryView, registering each load with addDisposable. MQTT commands arrive through
 * onCommandWithType. Only those on the device's SER-to-APP topic are parsed, "report" into a
 * StdReportBean and "queryAck" into a StdQueryAckBean, and shown on the view.
 */
package app.device.standard

import android.content.Context
import android.util.Log
import app.data.db.StandardCollectionRepository
import app.presenter.PropertyPresenter
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPotProperty
import io.reactivex.functions.Consumer
import app.view.standard.StdQueryView
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookMqttPresenter(context: Context) : PropertyPresenter<StdQueryView>(context) {

    // Binds the model as a singleton created from the presenter's context
    private class CookKodeinInit(private val context: Context): (Kodein.MainBuilder) -> Unit {
        override fun invoke(builder: Kodein.MainBuilder) {
            builder.bind<StandardCollectionRepository>() with builder.singleton {
                StandardCollectionRepository(this@CookKodeinInit.context)
            }
        }
    }

    override val kodein: Kodein = Kodein.lazy(false, CookKodeinInit(context))

    val mModel: StandardCollectionRepository by instance()

    /** Shows the product's pot keys with showStringList; a failed answer goes to showError. */
    fun getPotPropertyList(productId: Int) {
        // The callbacks read the presenter's view when they run, so results are dropped if no view
        // is attached by then.
        addDisposable(mModel.loadPotKeys(productId, { view?.showStringList(it) }, { msg, code -> view?.showError(msg, code) }))
    }

    /** Shows the second page with this image id with showSecondDetail; failures go to showError. */
    fun getCookData(secondImageId: String) {
        addDisposable(mModel.loadSecondDetail(secondImageId, { view?.showSecondDetail(it) }, { msg, code -> view?.showError(msg, code) }))
    }

    override fun onCommandWithType(type: String, mac: String, cmd: String, topic: String, message: String) {
        Log.d("DeviceCookMQTT", "mac------$mac--------msg!!======$message")
        view?.let {
            // %1s and %2s are plain string conversions, so type "x" and MAC "ab" expect
            // /laike/x/ab/json/SER/APP; messages on any other topic for this MAC are ignored.
            val correctTopic = String.format("/laike/%1s/%2s/json/SER/APP", type, mac)
            if (topic == correctTopic) {
                when (cmd) {
                    "report" -> {
                        val gson = Gson()
                        val report = gson.fromJson(message, StdReportBean::class.java)
                        it.showReport(report)
                    }
                    "queryAck" -> {
                        val gson = Gson()
                        val ack = gson.fromJson(message, StdQueryAckBean::class.java)
                        it.showQueryAck(ack)
                    }
                }
            }
        }
    }
}
