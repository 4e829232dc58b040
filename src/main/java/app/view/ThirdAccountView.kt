/*
 * Third-party account callbacks: mode, state and level each pair a flag with an option, alongside
 * a plain flag and the account info.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.ThirdAccountInfo

/**
 * Des:                                  第三方账号接口
 */
interface ThirdAccountView: MvpView{
    fun setThirdAccountMode(flag:Boolean,option:Int)
    fun setThirdAccountState(flag:Boolean,option:Int)
    fun setThirdAccountFlag(flag:Boolean)
    fun setThirdAccountLevel(flag:Boolean,option:Int)
    fun showThirdAccount(result: ThirdAccountInfo)
}
