/*
 * Name callbacks: one NameBean, a mutable list of strings, or an error message.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.NameBean

/**
 * @Des:                             名称View
 */
interface NameView : MvpView{
    fun showName(result: NameBean)
    fun showNameList(result: MutableList<String>)
    fun showNameError(msg: String)
}
