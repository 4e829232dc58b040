/*
 * Shows the picked media as a RecyclerView grid with one extra add cell after the last picture
 * while the count is below selectMax. The delete button changes the public list in place and then
 * refreshes everything, so a caller reading list sees each deletion.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.thesuns.R

/**
 * The picked pictures of the feedback form, with a delete button on each, followed by an "add"
 * cell while fewer than selectMax are picked; the add cell calls addImageListener, a picture
 * reports its position to the OnItemClickListener. Deleting removes the picture from list.
 */
class GridImageAdapter(context: Context, private val addImageListener: AddImageListener) :
    RecyclerView.Adapter<GridImageAdapter.Holder>() {

    /**
     * Called only from the add cell.
     */
    interface AddImageListener {
        fun onAddImage()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View?)
    }

    var list: MutableList<LocalMedia> = ArrayList()
    var selectMax = 9
    private var itemClickListener: OnItemClickListener? = null
    private val inflater = LayoutInflater.from(context)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imageIv: ImageView = view.findViewById(R.id.gridImageIv)
        val deleteIv: ImageView = view.findViewById(R.id.gridDeleteIv)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * With selectMax 9, 3 pictures give 4 cells and 9 give 9, so the add cell disappears at the
     * limit.
     */
    override fun getItemCount(): Int = if (list.size < selectMax) list.size + 1 else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(inflater.inflate(R.layout.item_grid_image_layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the add cell has a position equal to list.size, and that cell exists only below
        // selectMax.
        if (position == list.size) {
            holder.imageIv.setImageResource(R.drawable.icon_add)
            holder.deleteIv.visibility = View.GONE
            holder.itemView.setOnClickListener { addImageListener.onAddImage() }
            return
        }
        val media = list[position]
        // The first non-null path is used, tried in order: compressed, cut, Android Q copy,
        // original.
        val path = media.compressPath ?: media.cutPath ?: media.androidQToPath ?: media.path
        Glide.with(holder.imageIv).load(path).into(holder.imageIv)
        holder.deleteIv.visibility = View.VISIBLE
        holder.deleteIv.setOnClickListener {
            // The position is read when the button is clicked, because deletions shift rows. It
            // can be -1 for a row that is leaving, and the range check drops that.
            val index = holder.adapterPosition
            if (index in list.indices) {
                list.removeAt(index)
                // A full refresh is needed because every later position changes and the add cell
                // may come back.
                notifyDataSetChanged()
            }
        }
        holder.itemView.setOnClickListener { view ->
            val index = holder.adapterPosition
            if (index in list.indices) {
                itemClickListener?.onItemClick(index, view)
            }
        }
    }
}
