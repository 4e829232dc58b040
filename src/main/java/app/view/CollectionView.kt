/*
 * Delivers a list of collection entries to a screen, plus a boolean state flag.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.CollectionBean

/**
 * @Des:                             收藏View
 */
interface CollectionView : MvpView{
    fun showCollections(list: List<CollectionBean.DatasBean>)
    fun setCollectionFlag(flag: Boolean)
}
