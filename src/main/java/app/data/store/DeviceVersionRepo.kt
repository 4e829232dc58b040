/*
 * Opens a DAO and a query builder for DeviceDB rows through DatabaseHelper and offers a version
 * lookup over the network. DtuVersionSource and McuVersionSource read deviceQuery from an instance
 * to find a row by mac.
 */
package app.data.store

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.VersionBean
import io.reactivex.Observable

class DeviceVersionRepo(context: Context) : ServiceContainer() {

    /**
     * Both fields are null when DatabaseHelper gives no instance, so every later use goes through
     * safe calls.
     */
    var deviceDao =
            DatabaseHelper.getInstance(context)?.getDao(DeviceDB::class.java)
    var deviceQuery = deviceDao?.queryBuilder()

    init {
        deviceDao?.updateBuilder()
        deviceDao?.deleteBuilder()
    }

    fun getVersion(type: Int):
            Observable<VersionBean> {
        val param = HashMap<String, String>()
        // Type and model come from the shared UserInfo.device, so they describe whichever device
        // is current when getVersion runs.
        param["deviceType"] = UserInfo.device.deviceType
        param["deviceModel"] = UserInfo.device.deviceTypeName
        param["type"] = type.toString()
        return myService.getVersion(param).compose(IoMainTransformer())
    }
}
