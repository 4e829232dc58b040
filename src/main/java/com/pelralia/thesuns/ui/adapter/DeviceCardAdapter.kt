/*
 * Pages device cards for a ViewPager, one per ListBean, each with the device image, name and a
 * state label. instantiateItem builds and attaches a page, destroyItem removes it, and the page
 * view itself is the key object. notifyDataSetChanged arms refreshCount so that existing pages are
 * reported as gone and rebuilt with fresh state. Card and label taps are forwarded as positions to
 * the listeners.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.device.util.CommonUtils
import android.util.Log
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceBean.ListBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import kotlin.properties.Delegates

class DeviceCardAdapter(mDatas: List<ListBean>, mContext: Context) : PagerAdapter() {

    private var datas: List<ListBean> = mDatas
    private val context: Context = mContext
    private var mLayoutInflater: LayoutInflater by Delegates.notNull()

    /**
     * Each listener receives the page position stored in the tapped view's tag; a null listener
     * makes the tap do nothing.
     */
    var onItemClickListener: ((position: Int) -> Unit)? = null
    var onItemLongClickListener: ((position: Int) -> Unit)? = null
    var onItemStateChangeListener: ((position: Int) -> Unit)? = null

    // Number of pages still to be recreated after notifyDataSetChanged
    private var refreshCount = 0

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    override fun getCount() = datas.size

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    /**
     * Each call while refreshCount is positive uses up one count and returns POSITION_NONE, so the
     * pager rebuilds that page. With 3 cards, notifyDataSetChanged sets the count to 3, and the
     * next three queries force rebuilds; later queries return the base class's default.
     */
    override fun getItemPosition(any: Any): Int {
        if (refreshCount > 0) {
            refreshCount--
            return PagerAdapter.POSITION_NONE
        }
        return super.getItemPosition(any)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mLayoutInflater.inflate(R.layout.item_card_device_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.deviceIv)
        val deviceNameTv = view.findViewById<TextView>(R.id.deviceNameTv)
        val cookingStateTv = view.findViewById<TextView>(R.id.cookingStateTv)
        val linearLayout = view.findViewById<LinearLayout>(R.id.layout)

        // Positions are stored as tags so that the click handlers below can read the page index
        // from the view they receive.
        linearLayout.tag = position
        cookingStateTv.tag = position

        val bean = datas[position]
        bean?.also {
            val path = it.realDevice.imageName
            Log.d("DeviceCardAdapter", "$path")
            val imgPath = path
            CommonUtils.instance.loadImageSized(context, imageView, imgPath ?: "", "", 5)

            deviceNameTv.text = it.deviceName
            val menuTagId = it.menuTagId

            val resources = context.resources

            // A menuTagId of exactly 0 takes its label from classicState; a null or any other id
            // uses the product's state map.
            if (menuTagId != null && menuTagId == 0) {
                val deviceState = it.state

                if (!it.isOnline) {
                    cookingStateTv.setTextColor(resources.getColor(R.color.color_state))
                    cookingStateTv.isEnabled = false
                    cookingStateTv.setText(R.string.on_line)
                } else {
                    // For example, state 1 shows cooking_type in white and enabled, and state 5
                    // shows type_standby in base_text_color and disabled. An unlisted state such
                    // as 8 falls into the run block below and shows a disabled type_standby.
                    cookingStateTv.setTextColor(
                            if (deviceState == 5) resources.getColor(R.color.base_text_color)
                            else resources.getColor(R.color.white))
                    cookingStateTv.isEnabled = deviceState != 5
                    val idRes = classicState(deviceState) ?: run {
                        cookingStateTv.setTextColor(resources.getColor(R.color.base_text_color))
                        cookingStateTv.isEnabled = false
                        R.string.type_standby
                    }
                    cookingStateTv.setText(idRes)
                }
            } else {
                val deviceState = it.state
                val productId = it.realDevice.productId
                if (it.isOnline) {
                    // States 666 and 999 are named directly. Any other online state is looked up
                    // in cookTypeMap by productId, and a state missing from that map shows
                    // on_line.
                    if (deviceState != 666 && deviceState != 999) {
                        val statusCodeType = UserInfo.cookTypeMap[productId]
                        // With no map for the productId, the label keeps the text, color and
                        // enabled state it had when inflated.
                        statusCodeType?.let { map ->
                            cookingStateTv.isEnabled = true
                            val type = map[deviceState]
                            cookingStateTv.text = type ?: context.getString(R.string.on_line)
                            cookingStateTv.setTextColor(resources.getColor(R.color.white))
                        }
                    } else {
                        cookingStateTv.isEnabled = true
                        cookingStateTv.setTextColor(resources.getColor(R.color.white))
                        if (deviceState == 666) {
                            cookingStateTv.text = context.getText(R.string.type_standby)
                        } else if (deviceState == 888) {
                            cookingStateTv.text = context.getText(R.string.smart)
                        } else if (deviceState == 999) {
                            cookingStateTv.text = context.getText(R.string.manual)
                        }
                    }
                } else {
                    // Offline devices get a disabled on_line label; this branch colors it btn_bg,
                    // where the classic branch uses color_state.
                    cookingStateTv.setTextColor(resources.getColor(R.color.btn_bg))
                    cookingStateTv.isEnabled = false
                    cookingStateTv.setText(R.string.on_line)
                }
            }
        }

        linearLayout.setOnClickListener {
            val i = it.tag as Int
            onItemClickListener?.invoke(i)
        }

        cookingStateTv.setOnClickListener {
            onItemStateChangeListener?.invoke(it.tag as Int)
        }

        // Returning false leaves the long press unconsumed, so the card's click listener can also
        // run when the touch ends.
        linearLayout.setOnLongClickListener {
            val i = it.tag as Int
            onItemLongClickListener?.invoke(i)
            false
        }

        // The page must be added to the container before it is returned, since isViewFromObject
        // matches the returned object against the page view.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * refreshCount is set before the base call because the pager queries getItemPosition for its
     * current pages during that call.
     */
    override fun notifyDataSetChanged() {
        refreshCount = count
        super.notifyDataSetChanged()
    }

    companion object {
        /** The state name of a classic machine (menuTagId 0), which its product's state map doesn't give; null for the others. */
        fun classicState(state: Int) = when (state) {
            // Codes 1 to 16 other than 8 have names; 8 and any other code give null.
            1 -> R.string.cooking_type
            2 -> R.string.custom_type
            3 -> R.string.kneading_type
            4 -> R.string.type_short
            5 -> R.string.type_standby
            6 -> R.string.download_type
            7 -> R.string.update_type
            9 -> R.string.washing_type
            10 -> R.string.fire_watering
            11 -> R.string.steaming
            16 -> R.string.stewing1
            12 -> R.string.mincing
            13 -> R.string.dispatching
            14 -> R.string.blanching
            15 -> R.string.water_washing
            else -> null
        }
    }
}
