/*
 * Returns next-menu info for an id as the myService.getNextMenuInfo Observable, composed with
 * IoMainTransformer and left for the caller to subscribe.
 */
package app.data.store.menu

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import io.reactivex.Observable

open class NextMenuRepository : ServiceContainer() {

    fun getNextMenuInfo(id: String): Observable<NextMenuInfoBean> {
        return myService.getNextMenuInfo(id)
                .compose(IoMainTransformer<NextMenuInfoBean?>())
    }
}
