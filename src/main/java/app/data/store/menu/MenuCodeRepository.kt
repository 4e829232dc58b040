/*
 * Wraps two myService calls, setOneCollectStatus and setOneCloudStatus, each given false as its
 * third argument. Each call is composed with IoMainTransformer and returned as an
 * Observable<CodeBean> for the caller to subscribe.
 */
package app.data.store.menu

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.Observable

open class MenuCodeRepository : ServiceContainer() {

    fun fetchMenuCode(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.setOneCollectStatus(deviceId, menuId, false)
                .compose(IoMainTransformer<CodeBean?>())
    }

    fun updateMenuCode(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.setOneCloudStatus(deviceId, menuId, false)
                .compose(IoMainTransformer<CodeBean?>())
    }
}
