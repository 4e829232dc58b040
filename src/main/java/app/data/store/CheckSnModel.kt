package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.Observable

/**
 * The requests of the add-device screens: checking a device by its MAC (with the chosen model) or
 * by its serial number, and the product's pairing course. Results arrive on the main thread.
 */
class CheckSnModel : ServiceContainer() {

    /** The map carries deviceModel and mac. */
    fun checkDeviceMac(params: HashMap<String, String>): Observable<CheckSnBean> {
        return myService.checkDeviceSn(params).compose(IoMainTransformer())
    }

    fun checkSN(sn: String): Observable<CheckSnBean> {
        return myService.checkDeviceMac(sn).compose(IoMainTransformer())
    }

    fun getCourse(id: String, type: String, brand: String): Observable<CourseBean> {
        return myService.getCourse(id, type, brand).compose(IoMainTransformer())
    }
}
