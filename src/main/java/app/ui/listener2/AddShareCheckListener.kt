/*
 * Forwards a share row's check-box change to the adapter's checkChangedListener, with the bean and
 * position captured when the listener was built.
 */
package app.ui.listener2

import android.widget.CompoundButton
import com.pelralia.thesuns.mvp.model.bean.AddShareBean
import com.pelralia.thesuns.ui.adapter.AddShareAdapter

class AddShareCheckListener(
    val adapter: AddShareAdapter,
    val dataBean: AddShareBean.DataBean?,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Nothing happens if no listener is set; dataBean may be null.
        adapter.checkChangedListener?.invoke(dataBean, position, isChecked)
    }
}
