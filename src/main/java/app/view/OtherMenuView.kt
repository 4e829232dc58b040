/*
 * Delivers standardized other-menu entries and their categories through two separate calls, so a
 * screen can fill each list on its own.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean

/**
 * @Des:                             其他菜谱View
 */
interface OtherMenuView : MvpView{
    fun showOtherMenus(list: List<StdOtherMenu>)
    fun showMenuCategories(result: List<StdOtherMenuCategoryBean>)
}
