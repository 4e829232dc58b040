package app.support.permission.util

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.EasyPermissions

/** Runtime permissions: EasyPermissions does the work. */
object PermissionUtils {

    fun hasPermission(context: Context, permission: String) = EasyPermissions.hasPermissions(context, permission)

    fun hasPermissions(context: Context, vararg permissions: String) =
            EasyPermissions.hasPermissions(context, *permissions)

    /** Asks for [permissions], first showing [rationale] if the user has refused them before. */
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg permissions: String) =
            EasyPermissions.requestPermissions(activity, rationale, requestCode, *permissions)

    fun requestPermissions(fragment: Fragment, rationale: String, requestCode: Int, vararg permissions: String) =
            EasyPermissions.requestPermissions(fragment, rationale, requestCode, *permissions)
}
