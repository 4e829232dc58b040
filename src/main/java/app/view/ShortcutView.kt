/*
 * Delivers the list of shortcut entries to a shortcut screen.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.ShortcutBean

/**
 * @Des:                             快捷方式View
 */
interface ShortcutView : MvpView{
    fun showShortcuts(result: List<ShortcutBean.DatasBean>)
}
