/*
 * Web content callbacks: the web info itself, plus state and level, each paired with a flag.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean

/**
 * Des:                                  网页内容view
 */
interface WebContentView: MvpView{
    fun setWebState(flag:Boolean,level:Int)
    fun showWebContent(result:WebInfoBean)
    fun setWebLevel(flag:Boolean,level:Int)
}
