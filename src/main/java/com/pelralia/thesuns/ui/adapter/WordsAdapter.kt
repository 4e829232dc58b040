/*
 * Declares a CommonAdapter for NameBean rows that can only be built through a protected
 * constructor passing null, null and 0 to the base.
 */
package com.pelralia.thesuns.ui.adapter

import com.pelralia.thesuns.common.recyclerView.ViewHolder
import com.pelralia.thesuns.common.recyclerView.adapter.CommonAdapter
import com.pelralia.thesuns.mvp.model.bean.NameBean

class WordsAdapter protected constructor() : CommonAdapter<NameBean>(null,null,0) {

    override fun bindData(holder: ViewHolder, data: NameBean, position: Int) {

    }
}
