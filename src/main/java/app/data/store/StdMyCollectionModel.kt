package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import io.reactivex.Observable

/**
 * Model of the standard-recipe collection list (CollectionPresenter2).
 */
class StdMyCollectionModel : ServiceContainer() {

    // Cancels the collection of a standard menu: the server's otherCollect call with status true
    // removes it, as StandardCollectionRepository.removeStdCollection does.
    fun collectionStd(deviceId: String, menuId: String): Observable<SingleStateBean> {
        return myService.setOtherCollectStatus(deviceId, menuId, true)
            .compose(IoMainTransformer<SingleStateBean>())
    }
}
