/*
 * Handles a message row click in one of two ways, chosen by the adapter's editMode flag at click
 * time.
 */
package app.ui.listener2

import android.view.View
import android.widget.CheckBox
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.ui.adapter.MessageAdapter
import org.byteam.superadapter.SuperViewHolder

class MessageClickListener(
    val checkBox: CheckBox,
    val adapter: MessageAdapter,
    db: MessageDB,
    val position: Int,
    holder: SuperViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (adapter.editMode) {
            // 编辑模式下点击，需切换Item的选中状态
            checkBox.isChecked = !checkBox.isChecked
        } else {
            // Outside edit mode, the bind-time position goes to onItemClick if one is set.
            adapter.onItemClick?.invoke(position)
        }
    }
}
