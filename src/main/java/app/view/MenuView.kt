/*
 * Hands a loaded MenuListInfoBean to a menu screen.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean

/**
 * Des:                                  菜单view
 */
interface MenuView: MvpView{
    fun showMenus(menu: MenuListInfoBean)
}
