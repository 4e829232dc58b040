/*
 * Binds each string of the list into the testTv text of an item_test_view row, with SuperAdapter
 * holding the list and building rows.
 */
package com.pelralia.thesuns.ui

import android.content.Context

import com.pelralia.thesuns.R

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class TestAdapter(context: Context, list: MutableList<String>)
    : SuperAdapter<String>(context, list, R.layout.item_test_view) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, bean: String?) {
        // A null item is shown as empty text rather than left unset.
        holder?.setText(R.id.testTv, bean ?: "")
    }
}
