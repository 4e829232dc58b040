/*
 * Share list callbacks: a share code, and two share lists delivered through showShares and
 * showSharesCache, which take the same type.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.ShareBean

/**
 * @Des:                             分享列表View
 */
interface ShareListView : MvpView{
    fun showShareCode(result: CodeBean)
    fun showShares(list: List<ShareBean>)
    fun showSharesCache(list: List<ShareBean>)
}
