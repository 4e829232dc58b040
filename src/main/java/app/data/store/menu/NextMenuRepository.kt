package app.data.store.menu

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import o.a.l_2

open class NextMenuRepository : ServiceContainer() {

    fun getNextMenuInfo(id: String): l_2<NextMenuInfoBean> {
        // The response is composed with IoMainTransformer like the other calls.
        return myService.K0(id)
                .compose(IoMainTransformer<NextMenuInfoBean?>())
    }
}
