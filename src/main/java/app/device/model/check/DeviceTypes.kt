package app.device.model.check

import app.util.AppUtils
import com.pelralia.thesuns.mvp.model.bean.UserInfo

/** The lower temperature thresholds of CustomControlFragment; the same check as ControlFragment's AppUtils.isDeviceTypeValid. */
fun isHM115Series(userInfo: UserInfo): Boolean = AppUtils.isDeviceTypeValid(userInfo)
