/*
 * Sends a device serial number together with the location held in UserInfo.addDeviceInfo to
 * myService.addDevice. IoMainTransformer is composed onto the call, so the caller receives a
 * single CodeBean stream.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.Observable

class AddDeviceRepo : ServiceContainer() {
    fun addDevice(sn: String): Observable<CodeBean> {
        val options = HashMap<String, String>()
        options["deviceSN"] = sn
        // The location values are read from shared UserInfo state when addDevice is called, so
        // they must be set before this call.
        options["province"] = UserInfo.addDeviceInfo.province
        options["city"] = UserInfo.addDeviceInfo.city
        options["district"] = UserInfo.addDeviceInfo.district
        options["latitude"] = UserInfo.addDeviceInfo.latitude
        options["longtitude"] = UserInfo.addDeviceInfo.longtitude
        return myService.addDevice(options).compose(IoMainTransformer())
    }
}
