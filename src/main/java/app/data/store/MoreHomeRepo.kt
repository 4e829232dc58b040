/*
 * Fetches a HomeBean from a caller-supplied URL through normalService instead of myService, with
 * threads switched by SchedulerUtils.ioToMain.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.HomeBean
import io.reactivex.Observable

class MoreHomeRepo : ServiceContainer() {
    fun getMoreHome(url: String): Observable<HomeBean> {
        return normalService.getMoreHome(url).compose(SchedulerUtils.ioToMain())
    }
}
