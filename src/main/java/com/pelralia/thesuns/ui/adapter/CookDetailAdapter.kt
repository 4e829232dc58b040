/*
 * Declares a SuperAdapter over CookDetailBean.DatasBean rows. Its protected no-argument
 * constructor passes null data and layout 0, and onBind changes no view.
 */
package com.pelralia.thesuns.ui.adapter

import com.pelralia.thesuns.mvp.model.bean.CookDetailBean.DatasBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class CookDetailAdapter protected constructor() : SuperAdapter<DatasBean>(null, null, 0) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: DatasBean?) {
    }

}
