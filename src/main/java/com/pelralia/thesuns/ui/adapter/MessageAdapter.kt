/*
 * Binds stored messages into rows that each show a background shape, an unread dot, a type icon,
 * time, title and content, and an optional checkbox. When editMode is true the checkbox is
 * visible. The checkbox's state mirrors each message's isCheck, and a MessageCheckedChangeListener
 * handles changes to it. A MessageClickListener handles clicks on the content layout, and it is
 * given the checkbox, this adapter, the message, its position and the holder. selectAll and
 * wipeAllUnRead change the backing list in place; only selectAll refreshes the list itself.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import app.ui.listener2.MessageCheckedChangeListener
import app.ui.listener2.MessageClickListener

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MessageDB

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MessageAdapter(val mContext: Context, val mData: ArrayList<MessageDB>,layoutId:Int)
    : SuperAdapter<MessageDB>(mContext, mData,layoutId) {
    var onItemCheckChanged: ((message: MessageDB, position: Int, ischecked: Boolean) -> Unit)? = null
    var editMode: Boolean = false
    var onItemClick: ((position: Int) -> Unit)? = null



    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: MessageDB?) {
        holder?.run {
            // Keeps this holder bound to one position, so the listeners and checkbox state set
            // below are not carried over to other messages.
            setIsRecyclable(false)
            val typeImage = findViewById<ImageView>(R.id.typeImage)
            val checkBox = findViewById<CheckBox>(R.id.ck)
            val contentLayout = findViewById<RelativeLayout>(R.id.contentLayout)
            ViewUtils.setVisible(checkBox, editMode)
            // When isOpen is true the row uses the drawable rounded on the left side, otherwise
            // the fully rounded one.
            val drawable = if (data!!.isOpen){mContext.resources.getDrawable(R.drawable.round_white_15_left)}else{mContext.resources.getDrawable(R.drawable.round_white_15)}

            contentLayout.background = drawable
            // Attached before isChecked is set at the next checkbox assignment, so that assignment
            // triggers the listener when the state actually changes.
            checkBox.setOnCheckedChangeListener(MessageCheckedChangeListener(this@MessageAdapter,data,position,holder))
            // The unread dot shows only when isRead is 0, and wipeAllUnRead sets 1, which hides it
            // once rows are rebound.
            ViewUtils.setVisible(findViewById(R.id.roundView), data.isRead == 0)
            checkBox.isChecked = data.isCheck

            // Every branch sets message_icon_system_notice, so the icon does not vary with
            // msgType.
            when (data.msgType) {
                MessageDB.TYPE_NORMAL -> {
                    typeImage.setImageResource(R.drawable.message_icon_system_notice)
                }
                MessageDB.TYPE_NORMAL, MessageDB.TYPE_MENU -> {
                    typeImage.setImageResource(R.drawable.message_icon_system_notice)
                }
                else -> {
                    typeImage.setImageResource(R.drawable.message_icon_system_notice)
                }
            }
            setText(R.id.time, data.time)
            setText(R.id.title_tv, data.title)
            setText(R.id.content_tv, data.content)

            val contentLayout1 = getView<RelativeLayout>(R.id.content_layout)
            contentLayout1.setOnClickListener(MessageClickListener(checkBox, this@MessageAdapter, data, position, holder))

        }
    }

    /** Marks every listed message read (after "mark all read" succeeds). */
    fun wipeAllUnRead() { mData.forEach { it.isRead = 1 } }

    //设置 选中 状态
    fun selectAll(isChecked: Boolean) {
        // Updates isCheck on every message, then rebinds all rows so each checkbox shows the new
        // state.
        val size = mData.size
        for (i in 0 until size) {
            val message = mData[i]
            message.isCheck = isChecked
            mData[i] = message
        }
        notifyDataSetChanged()
    }
}
