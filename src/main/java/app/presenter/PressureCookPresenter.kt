package app.presenter

import android.content.Context
import app.data.store.PressureCookModel
import app.view.PressureView
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class PressureCookPresenter(context: Context) : PropertyPresenter<PressureView>(context), KodeinAware {

    /**
     * The container is built on first access, and the provider binding means each lookup would
     * construct a new PressureCookModel.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureCookModel>() with provider { PressureCookModel() }
    }
    private val mModel: PressureCookModel by instance()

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
