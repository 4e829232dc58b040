package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.Observable

class AddDeviceRepo : ServiceContainer() {
    /**
     * Location fields are read from UserInfo at call time; the key spelling "longtitude" is sent
     * as written.
     */
    fun addDevice(sn: String): Observable<CodeBean> {
        val options = HashMap<String, String>()
        options["deviceSN"] = sn
        options["province"] = UserInfo.getAddDeviceInfo().province
        options["city"] = UserInfo.getAddDeviceInfo().city
        options["district"] = UserInfo.getAddDeviceInfo().district
        options["latitude"] = UserInfo.getAddDeviceInfo().latitude
        options["longtitude"] = UserInfo.getAddDeviceInfo().longtitude
        // Runs the request on IO and delivers results on the main thread.
        return myService.addDevice(options).compose(IoMainTransformer())
    }
}
