/*
 * Singleton that maps a numeric error code to a toast with the matching string resource. Several
 * codes share one message, such as 403 and 116, or 107 and 6003. Code 102 is deliberately silent,
 * and any code not listed shows the generic network-error text.
 */
package app.device.util

import android.content.Context
import app.common.ext.showToast
import com.pelralia.thesuns.R

class ErrorToastHelper private constructor() {

    companion object {
        val instance = ErrorToastHelper()
    }

    fun showErrorMessage(context: Context, code: Int) {
        when (code) {
            112 -> context.showToast(R.string.device_exist)
            400 -> context.showToast(R.string.check_code_num_error)
            403, 116 -> context.showToast(R.string.check_code_time_out)
            117 -> context.showToast(R.string.check_code_error)
            101 -> context.showToast(R.string.user_name_password_error)
            105 -> context.showToast(R.string.bind_user)
            // Shows nothing, unlike unknown codes, which fall through to the network-error toast.
            102 -> { }
            106 -> context.showToast(R.string.third_account_bind)
            // Codes 6002 to 6004 reuse the messages of the older device and menu codes.
            107, 6003 -> context.showToast(R.string.device_not_exit)
            108, 6002 -> context.showToast(R.string.device_has_bind)
            114, 115, 6004 -> context.showToast(R.string.menu_not_exit)
            103 -> context.showToast(R.string.old_password_error)
            416 -> context.showToast(R.string.check_code_num_day_error)
            415 -> context.showToast(R.string.check_code_num_hour_error)
            100 -> context.showToast(R.string.user_has_exist)
            301 -> context.showToast(R.string.pot_property_error)
            104 -> context.showToast(R.string.login_error)
            /* 云端菜谱错误码6007,6008,6009,6013,6014,6015 */
            6007 -> context.showToast(R.string.cloud_exist_error)
            6008 -> context.showToast(R.string.cloud_not_exist)
            6009 -> context.showToast(R.string.cloud_num_error)
            6013 -> context.showToast(R.string.collection_exist_error)
            6014 -> context.showToast(R.string.collection_not_exist)
            6015 -> context.showToast(R.string.collection_num_error)
            else -> context.showToast(R.string.net_error)
        }
    }

}
