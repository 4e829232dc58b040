/*
 * An MvpView that receives one SingleMenuTypeBean to display.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean

interface SingleMenuTypeView : MvpView {
    fun showSingleMenuType(singleMenuTypeBean: SingleMenuTypeBean)
}
