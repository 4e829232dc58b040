/*
 * A bottom-anchored dialog that shows one or two groups of buttons, one for each of the first two
 * entries of the airBtnList in the supplied NextMenuInfoBean. Each group shows a header image, a
 * name and a three-column grid. setOperateData must be called before the view is created, and
 * setCurrentDataCode picks which buttons appear checked. Tapping any button passes its position
 * and bean to the listener from setListener, then dismisses the dialog. Entries after the second
 * are never shown.
 */
package com.pelralia.thesuns.common.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean.AirBtnBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean.BtnListBean
import com.pelralia.thesuns.ui.adapter.OperateDataAdapter
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import org.byteam.superadapter.OnItemClickListener

class BottomChooseDataDialog1 : DialogFragment() {

    /**
     * Read in onCreateView without an isInitialized check, so setOperateData has to be called
     * before the dialog is shown.
     */
    private lateinit var mOperateData: NextMenuInfoBean
    /**
     * Code of the current selection. It defaults to 0, so without setCurrentDataCode only buttons
     * whose code is 0 are marked checked.
     */
    private var mCode = 0
    private var itemClickListener: ((Int, NextMenuInfoBean.BtnListBean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A colour value of 0 is fully transparent, so only the layout's own background shows, and
        // a dim amount of 0 leaves the screen behind undarkened.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        //设置背景框颜色
        dialog!!.window!!.setDimAmount(0f) //设置背景框透明度
        val view = inflater.inflate(R.layout.dialog_bootom_choose_data_layout1, container, false)
        val topImage = view.findViewById<ImageView>(R.id.topPic)
        val topTv = view.findViewById<TextView>(R.id.topTv)
        val operateRv = view.findViewById<RecyclerView>(R.id.operateRv)

        val topImage1 = view.findViewById<ImageView>(R.id.topPic1)
        val topTv1 = view.findViewById<TextView>(R.id.topTv1)
        val operateRv1 = view.findViewById<RecyclerView>(R.id.operateRv1)

        val infoCl2 = view.findViewById<ConstraintLayout>(R.id.infoCl2)

        // When data or airBtnList is null or empty, the inflated view is returned as laid out and
        // no grid gets an adapter.
        mOperateData.data?.let {
            val list = it.airBtnList
            if (!list.isNullOrEmpty()) {
                // For example, with three entries chooseType is true, so entries 0 and 1 are shown
                // and entry 2 is ignored.
                val chooseType = list.size > 1
                //多于一组时显示第二组
                ViewUtils.setVisible(infoCl2, chooseType)
                val bean = list[0]
                setInfo(bean, topImage, topTv, operateRv)
                if (chooseType) {
                    val bean1 = list[1]
                    setInfo(bean1, topImage1, topTv1, operateRv1)
                }
            }
        }
        return view
    }

    private fun setInfo(
        bean: AirBtnBean,
        topImage: ImageView,
        topTv: TextView,
        operateRv: RecyclerView
    ) {
        // Three columns, so seven buttons fill rows of 3, 3 and 1.
        val manager = GridLayoutManager(context, 3)
        val list = arrayListOf<BtnListBean>()
        list.addAll(bean.btnList)
        // The list is a new ArrayList, but it holds the same bean objects as bean.btnList, so
        // setting isCheck here also changes the caller's beans.
        list.forEachIndexed { index, bean ->
            val update = bean
            // With mCode 5, every button with code 5 gets isCheck true and every other button is
            // reset to false, so a stale check from an earlier showing does not survive.
            update.isCheck = bean.code == mCode
            list[index] = update
        }
        val adapter = OperateDataAdapter(context!!, list)
        CommonUtils.instance.loadImageSized(context!!, topImage, bean.activeImage, "", 0)
        topTv.text = bean.name
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                // The position counts within this group's own list only, so it does not say which
                // of the two groups was tapped; the bean does.
                val childBean = adapter.items[position]
                itemClickListener?.let { it1 -> it1(position, childBean) }
                dismiss()
            }
        })
        operateRv.adapter = adapter
        operateRv.layoutManager = manager
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume, once the dialog window exists. Gravity BOTTOM makes y an offset of
        // 20 pixels up from the bottom edge.
        val window: Window = dialog!!.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.y = 20
        window.attributes = params
    }

    /**
     * Returns this so the setters can be chained; setListener returns Unit, so it has to come
     * last.
     */
    fun setOperateData(data: NextMenuInfoBean): BottomChooseDataDialog1 {
        this.mOperateData = data
        return this
    }

    fun setCurrentDataCode(code: Int): BottomChooseDataDialog1 {
        this.mCode = code
        return this
    }

    fun setListener(listener: (Int, BtnListBean) -> Unit) {
        this.itemClickListener = listener
    }

}
