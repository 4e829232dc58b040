package com.pelralia.thesuns.common.recyclerView

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Row holder of CommonAdapter. */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
