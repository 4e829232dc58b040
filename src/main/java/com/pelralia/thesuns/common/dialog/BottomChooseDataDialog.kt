/*
 * Shows a bottom dialog listing the buttons of the first air button group as a three-column grid,
 * with the button whose code matches a given code marked as checked. Callers chain setOperateData
 * and setCurrentDataCode, set the click callback and show the fragment. onCreateView builds the
 * list and adapter from that state, and a tap reports the position and button bean before closing
 * the dialog. onResume anchors the window near the bottom edge.
 */
package com.pelralia.thesuns.common.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.ui.adapter.OperateDataAdapter

class BottomChooseDataDialog : DialogFragment() {

    private lateinit var mOperateData: NextMenuInfoBean

    public fun setOperateData(    data: NextMenuInfoBean):BottomChooseDataDialog {

        this.mOperateData = data

        return this
    }

    private var itemClickListener: ((Int, NextMenuInfoBean.BtnListBean) -> Unit)? = null
    
    public fun setListener(listener:((Int, NextMenuInfoBean.BtnListBean) -> Unit)){
        this.itemClickListener = listener
    }


    /**
     * Compared against each button's code to decide which one is marked; the default 0 marks only
     * a button whose code is 0.
     */
    private var mCode: Int = 0

    public fun setCurrentDataCode(mCode:Int):BottomChooseDataDialog{
        this.mCode = mCode
        return this
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))//返回一个透明色的背景
        dialog!!.window!!.setDimAmount(0.0f)//这句就是去背景遮盖了

        val  mRootView = inflater.inflate(R.layout.dialog_bootom_choose_data_layout, container,false)

        val topImage = mRootView.findViewById<ImageView>(R.id.ivClose)
        val topTv = mRootView.findViewById<TextView>(R.id.topTv)
        val operateRv = mRootView.findViewById<RecyclerView>(R.id.xRecycleView)

        val gridLayoutManager = GridLayoutManager(context, 3)

        // Without operate data, or if airBtnList is null or empty, the grid stays without an adapter and shows nothing.
        if (::mOperateData.isInitialized) mOperateData.data?.airBtnList?.let {

            if (it.isNotEmpty()) {
                val airBtnData = it[0]
                // A new list is handed to the adapter, but it holds the same bean objects, so the
                // isCheck flags set below also change the beans inside mOperateData.
                val dataList = ArrayList<NextMenuInfoBean.BtnListBean>()

                dataList.addAll(airBtnData.btnList)

                // Every bean gets its flag reassigned, so codes [1, 2, 3] with mCode 2 leave only
                // the second checked, and flags from an earlier showing are cleared.
                repeat(dataList.size) { i ->

                    val temData = dataList[i]
                    temData.isCheck = temData.code == mCode
                    dataList[i] = temData

                }

                val adapter = OperateDataAdapter(context!!, dataList)

                CommonUtils.loadImageSized(
                    context!!,
                    topImage,
                    airBtnData.activeImage,
                    "",
                    0
                )

                topTv.text = airBtnData.name

                // Reads the bean from the adapter's own data at the tapped position, then
                // dismisses, so one tap both reports and closes.
                adapter.setOnItemClickListener { view, viewType, position ->

                    val data = adapter.data[position]

                    itemClickListener?.invoke(position,data)

                    dismiss()

                }

                operateRv.adapter = adapter
                operateRv.layoutManager = gridLayoutManager
            }
        }


        return mRootView
    }

    /**
     * setStyle has to run here, before the dialog is created, for the frameless theme to take
     * effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //不带标题栏
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }



    /**
     * Gravity BOTTOM with y 20 places the dialog 20 pixels up from the bottom; assigning
     * attributes back applies the change.
     */
    override fun onResume() {

        super.onResume()
        val window = dialog!!.window

        window!!.run {

            val layoutParams = attributes

            layoutParams.gravity = Gravity.BOTTOM

            layoutParams.y = 20

            attributes = layoutParams

        }

    }

}
