/*
 * Casts each emitted value to MenuInfoPicBean and shows it on the AdHost's view, if one is
 * attached.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean
import io.reactivex.functions.Consumer

class MenuInfoObserver(val presenter: AdHost) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.showMenuPicture2(t as MenuInfoPicBean)
    }
}
