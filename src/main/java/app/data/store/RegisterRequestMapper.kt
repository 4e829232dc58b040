/*
 * Maps an IP string to a registration request. It fills the caller's params map with type,
 * account, nickname, app and device details and the IP, then returns
 * repo.myService.registerAccount composed with SchedulerUtils.ioToMain.
 */
package app.data.store

import android.content.Context
import android.os.Build
import app.device.util.PhoneUtil
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import io.reactivex.Observable
import io.reactivex.functions.Function

class RegisterRequestMapper(
        private val repo: CourseLoader,
        private val params : HashMap<String,String>,
        private val type: Int,
        private val account: String,
        private val context: Context,
        private val nickName: String
) :Function<String,Observable<LoginBean>>{

    /**
     * Writes into the map it was given, so keys the caller put there are kept, and each run of
     * apply overwrites these same keys.
     */
    override fun apply(t: String): Observable<LoginBean> {
        params["type"] = type.toString()
        params["account"] = account
        params["appType"] = "1"
        params["phoneModel"] = Build.MODEL
        params["appVersion"] = PhoneUtil.getVerName(context)
        params["osVersion"] = Build.VERSION.RELEASE
        params["ip"] = t
        params["nickName"] = nickName
        params["source"] = 2.toString()
        return repo.myService.registerAccount(params).compose(SchedulerUtils.ioToMain())
    }

}
