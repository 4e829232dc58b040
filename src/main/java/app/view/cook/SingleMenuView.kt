/*
 * An MvpView that receives one SingleMenuBean to display.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean

interface SingleMenuView : MvpView {
    fun showSingleMenuInfo(singleMenuBean: SingleMenuBean)
}
