package app.data.store

import app.mvp.ServiceContainer
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.ShortcutBean
import io.reactivex.Observable

/**
 * Quick (shortcut) recipes of a device model, from lexy/api/app/menu/quickMenus.
 */
class ShortcutModel : ServiceContainer() {

    fun getQuickMenus(deviceModel: String): Observable<ShortcutBean> =
        myService.getQuickMenus(hashMapOf("deviceModel" to deviceModel)).compose(SchedulerUtils.ioToMain())
}
