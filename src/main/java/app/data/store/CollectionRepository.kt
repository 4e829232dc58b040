/*
 * Exposes three collection calls that each pass a device id and a menu id to the inherited
 * myService and return its Observable.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.CollectionStateBean
import io.reactivex.Observable

open class CollectionRepository : ServiceContainer() {

    /**
     * Returns the myService.cancelCollection stream with IoMainTransformer composed on, so callers
     * receive a CodeBean.
     */
    fun cancelCollection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.cancelCollection(deviceId, menuId).compose(IoMainTransformer())
    }

    /**
     * Sends the same two ids as cancelCollection, but to myService.collection, and applies the
     * same IoMainTransformer.
     */
    fun collection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.collection(deviceId, menuId).compose(IoMainTransformer())
    }

    /**
     * Queries myService.getCollectionState for the device and menu pair and emits a
     * CollectionStateBean through IoMainTransformer.
     */
    fun getCollectionState(deviceId: String, menuId: String): Observable<CollectionStateBean> {
        return myService.getCollectionState(deviceId, menuId).compose(IoMainTransformer())
    }


}
