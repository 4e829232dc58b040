/*
 * Single callback delivering the result of adding a share.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.AddShareBean

/**
 * @Des:                             分享View
 */
interface ShareView : MvpView {
    fun showShareResult(result: AddShareBean)
}
