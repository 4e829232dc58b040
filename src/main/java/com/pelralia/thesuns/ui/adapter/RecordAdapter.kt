/*
 * Adapts record rows for a RecyclerView and also acts as the click listener for its header
 * buttons. When attached to a grid, it lets view type 0 rows fill a whole line while every other
 * row takes one span. Clicks are routed by view id to a matching activity. The "other" button
 * picks its screen from the current device type held in UserInfo.
 */
package com.pelralia.thesuns.ui.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.RecordBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.CookHistoryActivity
import com.pelralia.thesuns.ui.activity.CustomCookActivity
import com.pelralia.thesuns.ui.activity.KneadDoughActivity
import com.pelralia.thesuns.ui.activity.MenuListActivity
import com.pelralia.thesuns.ui.activity.MyCollectionActivity
import com.pelralia.thesuns.ui.activity.ShortcutActivity
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class RecordAdapter protected constructor() : SuperAdapter<Any>(null, null, 0), View.OnClickListener {

    /**
     * The cast target is nullable, so a null item passes through as null; an item of another type
     * would throw ClassCastException.
     */
    override fun onBind(superViewHolder: SuperViewHolder?, viewType: Int, position: Int, any: Any?) {
        val dataInfoBean = any as RecordBean.DatasBean?

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The lookup is installed only for a GridLayoutManager. With a span count of 3, a type
            // 0 row takes 3 spans and every other row takes 1, so three such rows share a line.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View type 0 spans the whole row
                    return if (getItemViewType(position) == 0) layoutManager.spanCount else 1
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.customTv->ViewUtils.startActivity(v!!.context,CustomCookActivity::class.java)
            R.id.productTv->ViewUtils.startActivity(v!!.context,MyCollectionActivity::class.java)
            R.id.lookMoreTv->ViewUtils.startActivity(v!!.context,CookHistoryActivity::class.java)
            R.id.menuListTv->ViewUtils.startActivity(v!!.context,MenuListActivity::class.java)
            R.id.otherTv->{
                // Device types not listed here match no branch, so the click opens nothing.
                when (UserInfo.device.type) {
                    "CF3","KAMCP101"->ViewUtils.startActivity(v!!.context,ShortcutActivity::class.java)
                    "KAMCP301", "84713B40FD8F"->ViewUtils.startActivity(v!!.context,KneadDoughActivity::class.java)
                }
            }
        }
    }
}
