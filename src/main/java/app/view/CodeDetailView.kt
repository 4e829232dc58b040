/*
 * Single callback that hands a loaded CodeBean to a detail screen.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.CodeBean

/**
 * @Des:                             二维码详情View
 */
interface CodeDetailView : MvpView{
    fun showCodeDetail(result: CodeBean)
}
