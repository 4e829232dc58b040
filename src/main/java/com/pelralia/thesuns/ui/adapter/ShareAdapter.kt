/*
 * Shows each share entry as a collapsible card whose body holds a swipeable list of that entry's
 * devices. The expand state for each position lives in expandStates and is read back on every
 * bind. The expand and arrow listeners get this adapter and the position, so they can update that
 * state. Each bind builds a fresh device adapter and sets the nested list's height to 96dp per
 * device, so the whole list shows inside the card. createRotateAnimator supplies a rotation
 * animation for the arrow.
 */
package com.pelralia.thesuns.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.device.util.CommonUtils
import app.ui.listener2.ShareArrowToggleListener
import app.ui.listener2.ShareExpandListener
import app.ui.listener2.ShareMenuItemClickListener
import app.ui.listener2.ShareSwipeMenuCreator
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.recyclerView.NoScrollManager
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.thesuns.mvp.model.bean.ShareBean
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class ShareAdapter(public var mContext: Context, public var shareList: ArrayList<ShareBean>, layoutResId: Int) : SuperAdapter<Any>(mContext, shareList, layoutResId) {

    /**
     * Keyed by adapter position. Positions added to shareList after construction have no key, and
     * SparseBooleanArray.get returns false for them, so they bind collapsed.
     */
    val expandStates = SparseBooleanArray() // 保存展开/收起数组**关键
    init {
        // Every entry present at construction starts expanded; an empty list stores no state.
        for (i: Int in 0..shareList.size-1) {
            expandStates.append(i, true)
        }
    }

    /**
     * Set by the owner; it carries the share entry, one of its devices and a position.
     */
    public var deviceMenuListener: ((shareBean: ShareBean?, deviceItem: ShareBean.DeviceBean?, position: Int) -> Unit)? = null

    override fun onBind(superViewHolder: SuperViewHolder?, viewType: Int, position: Int, any: Any?) {
        // Holders are not recycled, so each card keeps its own expandable layout and listeners
        // bound to one position.
        superViewHolder?.setIsRecyclable(false)

        val shareBean = any as ShareBean?

        val expandableLayout = superViewHolder?.getView<ExpandableLinearLayout>(R.id.expand_layout)
        val lineView = superViewHolder?.getView<View>(R.id.lineView)
        expandableLayout?.let {
            expandableLayout.setInRecyclerView(true)
            expandableLayout.setInterpolator(LinearInterpolator())
            // Restoring the saved state on every bind keeps a card open or closed when it scrolls
            // away and back.
            expandableLayout.isExpanded = expandStates.get(position)
            expandableLayout.setListener(ShareExpandListener(this, position, superViewHolder, lineView))
            val arrowLayout = superViewHolder?.getView<RelativeLayout>(R.id.expand_rl)
            val containerLayout = superViewHolder?.getView<RelativeLayout>(R.id.contentLayout)
            arrowLayout!!.setOnClickListener(ShareArrowToggleListener(expandableLayout, this, position, superViewHolder,lineView))
            CommonUtils.instance.applyShadow(15,expandableLayout.context,containerLayout!!)
        }


        var nickName = shareBean?.nickName ?: ""
        // Names longer than 10 characters are cut, so a 13-character name shows its first 10
        // followed by "..."; a null name shows as blank.
        if (nickName.length > 10) {
            nickName = nickName.substring(0, 10) + "..."
        }
        superViewHolder?.setText(R.id.shareTv, nickName)

        val deviceRecyclerView = superViewHolder?.getView<SwipeRecyclerView>(R.id.deviceLv)
        val swipeMenuCreator = ShareSwipeMenuCreator(this)
        deviceRecyclerView?.let {
            deviceRecyclerView.isNestedScrollingEnabled = false // 当在一个滚动的布局中存在滚动的时候，应当把1nestedScrollingEnabled属性设置为false.
            deviceRecyclerView.setSwipeMenuCreator(swipeMenuCreator)
            deviceRecyclerView.setOnItemMenuClickListener(ShareMenuItemClickListener(this, swipeMenuCreator,shareBean))
            deviceRecyclerView.layoutManager = NoScrollManager(mContext)
            val deviceAdapter = ShareDeviceAdapter(mContext, shareBean?.deviceList, R.layout.share_device_item_layout)
            deviceRecyclerView.adapter = deviceAdapter


            // The height is 96dp times the device count, so 3 devices give the pixel size of
            // 288dp; a null device list gives a height of 0.
            val itemHeight = ViewUtils.dpToPx(mContext, 96)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight * (shareBean?.deviceList?.size ?: 0)
            )
            deviceRecyclerView.layoutParams = layoutParams
        }
    }

    fun createRotateAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        // Animates the view's rotation property from "from" to "to" over 300 ms; the caller must
        // start the returned animator.
        val animator = ObjectAnimator.ofFloat(target, "rotation", from, to)

        animator.duration = 300
        animator.interpolator = ViewUtils.createInterpolator(8)
        return animator
    }

}
