/*
 * Callbacks for a name screen: the whole SingleNameBean, a mutable list of name strings, or one
 * name string.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.SingleNameBean

interface SingleNameView : MvpView {
    fun showSingleName(singleNameBean: SingleNameBean)
    fun showNameList(mutableList: MutableList<String>)
    fun showName(name: String)
}
