package app.presenter

import app.mqtt.MqttManager.ConnectionListener
import app.mvp.BasePresenter
import com.pelralia.thesuns.mvp.model.SetPasswordModel
import app.view.SpeedView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SetPasswordPresenter : BasePresenter<SpeedView>(), ConnectionListener {

    override val kodein: Kodein = Kodein.lazy {
        bind<SetPasswordModel>() with singleton { SetPasswordModel() }
    }

    private val mSetModel by instance<SetPasswordModel>()

    /**
     * Sets a new password for a forgotten one; success comes back through setSpeedMode.
     */
    fun modifyPassword(phone: String, password: String, code: String) {
        view?.showEmpty()
        addDisposable(mSetModel.modifyPassword(phone, password, code).subscribe(CodeSuccessConsumer2(this), CodeErrorConsumer(this)))
    }

    /**
     * Creates the account, then logs in and connects to MQTT; the connection result comes back
     * through setSpeedOn.
     */
    fun register(phone: String, password: String, code: String) {
        view?.showEmpty()
        addDisposable(mSetModel.register(phone, password, code).subscribe(LoginConsumer(this, phone, password), LoginErrorConsumer2(this)))
    }

    /**
     * The speed switch tracks connection state: on when connected.
     */
    override fun onConnected() {
        view?.setSpeedOn(true)
    }

    /**
     * On failure, also stops the loading indicator, which a successful connect does not.
     */
    override fun onConnectFailed() {
        view?.setSpeedOn(false)
        view?.hideLoading()
    }

    /**
     * Reconnect attempts leave the view unchanged.
     */
    override fun onReconnect() {

    }

}
