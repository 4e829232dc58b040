/*
 * Single callback that hands a WebInfoBean to a web info screen.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean

/**
 * Des:                                  网页信息view接口
 */
interface WebInfoView: MvpView{
    fun showWebInfo(result:WebInfoBean)
}
