/*
 * Callbacks for a function-area screen: a StdFuncAreaList, a StdMenuBean, and binding of each
 * StdProperty onto an Android View at a list position.
 */
package app.view.standard

import android.view.View
import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty

interface StdFuncAreaView : MvpView {
    fun showFuncAreas(areas: StdFuncAreaList)
    fun showMenu(dataBean: StdMenuBean)
    fun bindPropertyAt(property: StdProperty, activeView: View, position: Int)
}
