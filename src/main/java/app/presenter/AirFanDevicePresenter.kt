/*
 * Bridges MQTT device messages and an air-fan view, and sends switch and parameter commands back
 * to the device. Online-status callbacks forward to setFanFlag. onCommand decodes "report" and
 * "queryAck" payloads with Gson into AirFanInfoBean and hands them to showAirFanInfo; the "switch"
 * field also goes to updateFanStatus. queryState subscribes to the reply topic and then publishes
 * a query. setSwitch and sendParam build a set payload through DeviceMqttManager and publish it.
 */
package app.presenter

import android.content.Context
import app.data.store.menu.DeployInfoStore
import app.device.util.DeviceMqttManager
import app.view.AirFanView
import com.pelralia.thesuns.mqtt.model.AirFanInfoBean
import com.pelralia.thesuns.mqtt.model.AirFanQueryAllBean
import com.pelralia.thesuns.mqtt.model.AirFanQueryInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mvp.model.bean.AirFanStateBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AirFanDevicePresenter(context: Context) : PropertyPresenter<AirFanView>(context) {
    // Container that binds the device detail model as a singleton
    override val kodein: Kodein = Kodein.lazy {
        // Singleton binding, so every lookup in this container returns the same DeployInfoStore,
        // built from the presenter's constructor context.
        bind<DeployInfoStore>() with singleton {
            DeployInfoStore(context)
        }
    }

    /**
     * Resolved from the lazy kodein container on first access, which is also when the singleton is
     * first created.
     */
    private val mModel: DeployInfoStore by instance()

    /**
     * The type argument is ignored; this and onOnlineChanged both reduce to the same setFanFlag
     * call.
     */
    override fun onOnlineStatus(type: String, mac: String, online: Boolean) {
        view?.apply {
            setFanFlag(mac, online)
        }
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.apply {
            setFanFlag(mac, online)
        }
    }

    /**
     * Runs only while a view is attached; with no view the message is dropped unparsed. Only the
     * two cmd values below are handled, and any other cmd does nothing.
     */
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.apply {
            val gson = Gson()
            when (cmd) {
                "report" -> {
                    // A report is parsed only when its data params carry an "air_all" key; other
                    // reports are ignored.
                    if (containsAny(parseDataParamKeys(message), "air_all")) {
                        //服务端主动上报
                        val bean = gson.fromJson<AirFanStateBean>(message,
                            AirFanStateBean::class.java)
                        val airAll = bean.data.params.airAll
                        val light = airAll.light
                        // Keys for mode, countdown and both pendulum angles are strings passed to
                        // toInt() below, so a non-numeric key throws and stops this handler.
                        val mode = airAll.mode.key
                        val downTime = airAll.countdown.key
                        val surplusTime = airAll.countdownLeft
                        val open = airAll.switch
                        val sound = airAll.sound
                        val swingAngle = airAll.fan_pendulum_angle.key
                        val swingRange = airAll.fan_pendulum_angle_up.key
                        // These optional switches fall back to false when the payload omits them.
                        val minusIon = airAll.anionSwitch ?: false
                        val humidifying = airAll.humidifySwitch ?: false
                        val sterilizing = airAll.uvSterilizationSwitch ?: false

                        // Only the numeric keys are carried into ValueBean; every text label is
                        // left as "".
                        val airInfoBean =
                            AirFanInfoBean(light = light,
                                mode = AirFanInfoBean.ValueBean(mode.toInt(), ""),
                                countdown = AirFanInfoBean.ValueBean(downTime.toInt(), ""),
                                countdown_left = surplusTime,
                                switch = open,
                                anion_switch = minusIon,
                                humidify_switch = humidifying,
                                uv_sterilization_switch = sterilizing,
                                sound = sound,
                                fan_pendulum_angle = AirFanInfoBean.ValueBean(swingAngle.toInt(),
                                    ""),
                                fan_pendulum_angle_up = AirFanInfoBean.ValueBean(swingRange.toInt(),
                                    "")
                            )
                        //更新风扇开关状态
                        updateFanStatus(mac, airAll.switch, false)
                        // Runs after updateFanStatus, which the report path calls with false as
                        // its third argument; the queryAck path passes true.
                        showAirFanInfo(mac, airInfoBean)
                    }
                }
                "queryAck" -> {
                    var ack: AirFanQueryInfoBean
                    // The two key checks are independent, so a message with both "switch" and
                    // "air_all" is decoded twice, once for each bean type.
                    val paramNameList = parseValueKeys(message)
                    if (containsAny(paramNameList, "switch")) {
                        ack = gson.fromJson<AirFanQueryInfoBean>(message, AirFanQueryInfoBean::class.java)
                        updateFanStatus(mac, ack.data.params.value.switch.value, true)
                    }
                    if (containsAny(paramNameList, "air_all")) {
                        val airInfo = gson.fromJson(message,
                            AirFanQueryAllBean::class.java).data.params.value.airAll.value
                        val light = airInfo.light.value
                        val sound = airInfo.sound.value
                        val mode = airInfo.mode.value.key
                        val downTime = airInfo.countdown.value.key
                        val surplusTime = airInfo.countdownLeft.value
                        val open = airInfo.switch.value
                        val swingAngle = airInfo.fan_pendulum_angle.value.key
                        // Unlike the report path, the upper pendulum angle is optional here. Its
                        // missing value becomes "0", which toInt() turns into 0.
                        val swingRange = airInfo.fan_pendulum_angle_up?.value?.key ?: "0"
                        val minusIon = airInfo.anionSwitch?.value ?: false
                        val humidifying = airInfo.humidifySwitch?.value ?: false
                        val sterilizing = airInfo.uvSterilizationSwitch?.value ?: false

                        val airInfoBean =
                            AirFanInfoBean(light = light,
                                mode = AirFanInfoBean.ValueBean(mode.toInt(), ""),
                                countdown = AirFanInfoBean.ValueBean(downTime.toInt(), ""),
                                countdown_left = surplusTime,
                                switch = open,
                                anion_switch = minusIon,
                                humidify_switch = humidifying,
                                uv_sterilization_switch = sterilizing,
                                sound = sound,
                                fan_pendulum_angle = AirFanInfoBean.ValueBean(swingAngle.toInt(), ""),
                                fan_pendulum_angle_up = AirFanInfoBean.ValueBean(swingRange.toInt(),
                                    "")
                            )
                        showAirFanInfo(mac, airInfoBean)
                    }
                }
            }
        }
    }

    /**
     * 查询设备状态
     * @param mac 设备标识
     * @param id 设备外网ID
     */
    fun queryState(mac: String, id: String) {
        // Only "switch" is requested, so the matching queryAck goes through the updateFanStatus
        // branch.
        val params: ArrayList<String> = arrayListOf("switch")
        val payload = buildQueryJson(params)
        // The subscription is made before publishing so the reply topic, formatted with id then
        // mac, is already in place when the queryAck arrives.
        subscribe2("/laike/%1s/%2s/json/SER/APP", id, mac)
        publishWithTimeout(id, mac, payload)
    }

    /**
     * 设备开关
     * @param mac 设备标识
     * @param id 设备外网ID
     * @param boolean 开关状态
     */
    fun setSwitch(mac: String, id: String, boolean: Boolean) {
        // The switch state is sent as the string "true" or "false".
        val param = ParamBean("switch", boolean.toString(), 6)

        sendParam(mac, id, param)
    }

    /**
     * 发送MQTT消息
     * @param mac 设备mac标识
     * @param id 设备外网ID
     * @param param 参数
     */
    fun sendParam(mac: String, id: String, param: ParamBean) {
        // The parameter is wrapped in a one-element list because buildSetPayload takes a list.
        val params: ArrayList<ParamBean> = arrayListOf(param)
        val payload = DeviceMqttManager.buildSetPayload(params)
        publishWithTimeout(id, mac, payload)
    }

    /**
     * The reason argument is ignored; id and db go straight to updateFanProperty when a view is
     * attached.
     */
    override fun onPropertyLoaded(db: StdPropertyDB, id: String, reason: Int) {
        view?.apply {
            updateFanProperty(id, db)
        }
    }

    fun getModel(): DeployInfoStore = mModel
}
