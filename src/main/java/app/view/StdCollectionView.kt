/*
 * Delivers standardized collection entries to a screen, plus a boolean state flag.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.StdCollectionMenu

/**
 * 标准化收藏
 */
interface StdCollectionView : MvpView{
    fun showStdCollections(list: List<StdCollectionMenu.DataBean>)
    fun setStdCollectionFlag(flag: Boolean)
}
