/*
 * A bottom dialog for choosing a whole number on a SeekBar limited to a min and max, with the
 * chosen value shown as text while dragging. The header text, hint and icon come from the
 * NextMenuInfoBean, using the icon of the first airBtnList entry. The range and starting value are
 * copied into the views only in onCreateView, so setOperateData and setCurrentTime must run before
 * the dialog is shown. The confirm button hands the bar's value to the listener and dismisses.
 */
package com.pelralia.thesuns.common.dialog

import android.os.Build
import android.os.Bundle
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import app.device.util.CommonUtils
import app.view.util.ViewUtils

class BottomSpeedDialog : DialogFragment() {

    private lateinit var mOperateData: NextMenuInfoBean
    /**
     * Both default to 0, so without setOperateData the bar's range is 0 to 0.
     */
    private var mMaxValue: Int = 0
    private var mMinValue: Int = 0
    private var currentTime = 0
    private var itemClickListener: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }

    /**
     * SeekBar.min only exists from API 26, which is why this method carries the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        //设置背景框颜色
        dialog!!.window!!.setDimAmount(0.5f) //设置背景框透明度
        val view = inflater.inflate(R.layout.dialog_time_choose_layout, container, false)
        val seekBar = view.findViewById<SeekBar>(R.id.chooseBar)
        val timeTv = view.findViewById<TextView>(R.id.timeTv)
        val sureBtn = view.findViewById<TextView>(R.id.sureBtn)
        val textTv = view.findViewById<TextView>(R.id.textTv)
        val topTv = view.findViewById<TextView>(R.id.topTv)
        val unitTv = view.findViewById<TextView>(R.id.unitTv)
        val topImage = view.findViewById<ImageView>(R.id.topPic)

        // Guarded, so without operate data the header keeps its layout defaults while the range
        // and value are still applied.
        if (::mOperateData.isInitialized) mOperateData.let {
            topTv.text = it.data?.nvgName ?: ""
            textTv.text = it.data?.hint ?: ""
            // The unit label is hidden on every path through this dialog.
            ViewUtils.setVisible(unitTv, false)
            val airBtnList = it.data?.airBtnList
            if (!airBtnList.isNullOrEmpty()) {
                val bean = airBtnList[0]
                CommonUtils.instance.loadImageSized(context!!, topImage, bean.activeImage, "", 0)
            }
        }
        seekBar.max = mMaxValue
        seekBar.min = mMinValue
        timeTv.text = "$currentTime"
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                timeTv.text = "$progress"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })
        // Set after the listener is attached, so a change of progress updates timeTv. SeekBar
        // clamps the value to min and max, so currentTime 50 with max 30 gives 30.
        seekBar.progress = currentTime
        sureBtn.setOnClickListener {
            // Sends the bar's current progress rather than currentTime, so an untouched bar
            // returns the starting value after clamping.
            itemClickListener?.let { it1 -> it1(seekBar.progress) }
            dismiss()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val window: Window = dialog!!.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.y = 20
        window.attributes = params
    }

    fun setOperateData(
        data: NextMenuInfoBean, maxValue: Int, minValue: Int
    ): BottomSpeedDialog {
        this.mOperateData = data
        this.mMaxValue = maxValue
        this.mMinValue = minValue
        return this
    }

    /**
     * Returns Unit, unlike setOperateData, so it cannot be chained.
     */
    fun setCurrentTime(time: Int) {
        this.currentTime = time
    }

    fun setListener(listener: (Int) -> Unit) {
        this.itemClickListener = listener
    }

}
