/*
 * Single callback delivering firmware update data in an UpdateBean.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.UpdateBean

/**
 * @Des:                             固件升级View
 */
interface UpdateView : MvpView{
    fun showUpdate(result: UpdateBean)
}
