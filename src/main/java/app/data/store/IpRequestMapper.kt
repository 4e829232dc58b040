/*
 * Turns an IP string into a request. It adds app, device and source fields plus that IP to the
 * caller's params map, then returns IpInfoRepo's myService.sendRequest composed with
 * SchedulerUtils.ioToMain.
 */
package app.data.store

import android.content.Context
import android.os.Build
import app.device.util.PhoneUtil
import app.util.SchedulerUtils
import io.reactivex.functions.Function

class IpRequestMapper(
        private val homeRepo: IpInfoRepo,
        private val params : HashMap<String,String>,
        private val context: Context
) :Function<String,Any>{

    /**
     * The declared return type is Any, so callers get the Observable untyped and must cast it.
     */
    override fun apply(t: String): Any {
        params["appType"] = "1"
        params["phoneModel"] = Build.MODEL
        params["appVersion"] = PhoneUtil.getVerName(context)
        params["osVersion"] = Build.VERSION.RELEASE
        params["source"] = 2.toString()
        params["ip"] = t
        return homeRepo.myService
                .sendRequest(params)
                .compose(SchedulerUtils.ioToMain())
    }

}
