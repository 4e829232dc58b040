package app.device.standard

import android.content.Context
import android.util.Log
import app.data.db.StandardCollectionRepository
import app.presenter.PropertyPresenter
import app.view.standard.StdQueryView
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import n.j.b.e
import n.q.a.n.d
import s.d.a.a0
import s.d.a.d0
import s.d.a.i
import s.d.a.j
import s.d.a.v

class CookMqttPresenter(context: Context) : PropertyPresenter<StdQueryView>(context) {

    // Binds the model as a singleton created from the presenter's context
    private class CookKodeinInit(private val context: Context): (i.e) -> Unit {
        override fun invoke(builder: i.e) {
            builder.d(d0.a(CookModelTypeRef().superType), null, null)
                .a(s.d.a.g0.v(builder.c(), builder.a(), d0.a(CookModelTypeRef().superType), null, true) {
                    StandardCollectionRepository(context)
                })
        }
    }

    override val kodein: i = v(j(false, CookKodeinInit(context)))

    private class CookModelTypeRef : a0<StandardCollectionRepository>()

    val mModel: StandardCollectionRepository by d.c(this, d0.a(CookModelTypeRef().superType), null)

    /**
     * Nothing is parsed while no view is attached, so messages arriving after detach are
     * discarded.
     */
    override fun onCommandWithType(type: String, mac: String, cmd: String, topic: String, message: String) {
        Log.d("DeviceCookMQTT", "mac------$mac--------msg!!======$message")
        view?.let {
            // Reports are accepted only on the exact server-to-app topic for this device type and
            // MAC; messages on other topics are dropped.
            val correctTopic = String.format("/laike/%1s/%2s/json/SER/APP", type, mac)
            if (topic == correctTopic) {
                // Commands other than report and queryAck are ignored.
                when (cmd) {
                    "report" -> {
                        val gson = e()
                        val report = gson.d(message, StdReportBean::class.java)
                        it.showReport(report)
                    }
                    "queryAck" -> {
                        val gson = e()
                        val ack = gson.d(message, StdQueryAckBean::class.java)
                        it.showQueryAck(ack)
                    }
                }
            }
        }
    }
}
