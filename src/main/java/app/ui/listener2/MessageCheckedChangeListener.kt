/*
 * Forwards a message row's check-box change to the adapter's onItemCheckChanged with the message,
 * bind-time position and new state. Nothing is sent when no listener is set.
 */
package app.ui.listener2

import android.widget.CompoundButton
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.ui.adapter.MessageAdapter
import org.byteam.superadapter.SuperViewHolder

class MessageCheckedChangeListener(
    val adapter: MessageAdapter,
    val message: MessageDB,
    val position: Int,
    holder: SuperViewHolder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        adapter.onItemCheckChanged?.invoke(message, position, isChecked)
    }
}
