package app.data.store

import android.content.Context
import android.os.Build
import app.device.util.PhoneUtil
import app.util.SchedulerUtils
import io.reactivex.functions.Function

class SimpleRequestMapper(
        private val repo: CourseLoader,
        private val params : HashMap<String,String>,
        private val context: Context
) :Function<String,Any>{

    /**
     * Mutates and reuses the caller's map for the request.
     */
    override fun apply(t: String): Any {
        params["appType"] = "1"
        params["phoneModel"] = Build.MODEL
        params["appVersion"] = PhoneUtil.getVerName(context)
        params["osVersion"] = Build.VERSION.RELEASE
        params["ip"] = t
        params["source"] = 2.toString()
        // Returns an Observable as Any, so the caller must flatten it.
        return repo.myService.sendRequest(params)
                .compose(SchedulerUtils.ioToMain())
    }

}
