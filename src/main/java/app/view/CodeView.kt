/*
 * Delivers a CodeBean to its screen, or signals expiry with no data.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.CodeBean

/**
 * @Des:                             二维码View
 */
interface CodeView : MvpView{
    fun showCode(result: CodeBean)
    fun onCodeExpired()
}
