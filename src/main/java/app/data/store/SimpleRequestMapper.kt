/*
 * Maps an IP string into a request. It adds app type, phone model, app version, OS version, the IP
 * and source 2 to the caller's params map, then returns repo.myService.sendRequest composed with
 * SchedulerUtils.ioToMain.
 */
package app.data.store

import android.content.Context
import android.os.Build
import app.device.util.PhoneUtil
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import io.reactivex.Observable
import io.reactivex.functions.Function

class SimpleRequestMapper(
        private val repo: CourseLoader,
        private val params : HashMap<String,String>,
        private val context: Context
) :Function<String,Observable<LoginBean>>{

    /**
     * Mutates the given map in place, so reusing the mapper overwrites these keys and leaves any
     * others the caller set.
     */
    override fun apply(t: String): Observable<LoginBean> {
        params["appType"] = "1"
        params["phoneModel"] = Build.MODEL
        params["appVersion"] = PhoneUtil.getVerName(context)
        params["osVersion"] = Build.VERSION.RELEASE
        params["ip"] = t
        params["source"] = 2.toString()
        return repo.myService.sendRequest(params)
                .compose(SchedulerUtils.ioToMain())
    }

}
