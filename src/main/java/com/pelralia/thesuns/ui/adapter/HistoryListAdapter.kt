package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * The search screens' list of words (search history, or the names matching the typed text), one
 * word a row in layoutId's historyTv. names is the adapter's list, the same as data.
 */
class HistoryListAdapter(context: Context, list: MutableList<String>, layoutId: Int) :
    SuperAdapter<String>(context, list, layoutId) {

    var names: MutableList<String>
        get() = mData
        set(value) {
            mData = value
        }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: String?) {
        holder?.setText(R.id.historyTv, item)
    }
}
