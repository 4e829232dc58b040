/*
 * Delivers a menu's info and its picture data through two separate callbacks.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean

/**
 * Des:                                  菜谱详情View
 */
interface MenuInfoView : MvpView {
    fun showMenuInfo(menu: MenuInfoBean)
    fun showMenuPicture(picture: MenuInfoPicBean)
}
