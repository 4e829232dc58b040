package com.pelralia.thesuns.mvp.model.single

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import io.reactivex.Observable

/** The collect (favorite) state of a single-product menu on one device, kept by the server. */
class SingleCookDetailModel : ServiceContainer() {

    /** Takes the menu off the device's collected menus. */
    fun applyMenu(deviceId: String, menuId: String): Observable<CodeBean> =
        myService.setOneCollectStatus(deviceId, menuId, false).compose(IoMainTransformer())

    /** Adds the menu to the device's collected menus. */
    fun confirmMenu(deviceId: String, menuId: String): Observable<CodeBean> =
        myService.setOneCollectStatus(deviceId, menuId, true).compose(IoMainTransformer())

    /** Whether the menu is among the device's collected menus (data). */
    fun getMenuState(deviceId: String, menuId: String): Observable<SingleStateBean> =
        myService.getOneCollectStatus(deviceId, menuId).compose(IoMainTransformer())
}
