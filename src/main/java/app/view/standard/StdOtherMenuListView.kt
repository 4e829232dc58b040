/*
 * An MvpView that receives a list of StdOtherMenu entries.
 */
package app.view.standard

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu

interface StdOtherMenuListView : MvpView {
    fun showOtherMenuList(list: List<StdOtherMenu>)
}
