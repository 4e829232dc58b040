/*
 * Menu detail callbacks: a menu list, and a cook-start result keyed by device; BaseDeviceView
 * members come with it.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean

/**
 * @Des:                             菜谱详情View
 */
interface MenuDetailView : BaseDeviceView{
    fun showMenuList(menulist: MenuListInfoBean)
    fun onCookStarted(device: String, menu: CookStartResultBean)
}
