/*
 * Shows the same bottom slider layout as a picker driven by the first entry of a menu bean's
 * slider list, with labels taken from a map keyed by position. setOperateData supplies the bean
 * and the map, setCurrentTime the starting position and setListener the callback. onCreateView
 * then sets the title, hint, icon and slider, and onResume anchors the window near the bottom.
 * Unlike the time picker, the callback receives the slider position itself rather than a label or
 * a value.
 */
package com.pelralia.thesuns.common.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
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
import app.device.util.CommonUtils
import app.view.util.ViewUtils.setVisible
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean

class BottomAngleDialog : DialogFragment() {

    private lateinit var mOperateData: NextMenuInfoBean

    //数据源
    private lateinit var mDataList: Map<String,String>

    private var itemClickListener: ((Int) -> Unit)? = null

    /**
     * Used both as the starting slider position and, turned into a string, as the key of the first
     * label shown.
     */
    private var currentTime: Int = 0

    @SuppressLint("ResourceType")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))//返回一个透明色的背景
        dialog!!.window!!.setDimAmount(0.0f)//这句就是去背景遮盖了

        val  mRootView = inflater.inflate(R.layout.dialog_air_time_choose_layout, container,false)

        val seekBar = mRootView.findViewById<SeekBar>(R.id.chooseBar)
        val timeTv = mRootView.findViewById<TextView>(R.id.indexTv)
        val sureBtn = mRootView.findViewById<TextView>(R.id.submitTv)
        val textTv = mRootView.findViewById<TextView>(R.id.textTv)
        val topTv = mRootView.findViewById<TextView>(R.id.topTv)
        val unit = mRootView.findViewById<TextView>(R.id.nameTv)
        val topPic = mRootView.findViewById<ImageView>(R.id.ivClose)

        // Setup runs only when slideWindow is present (a dialog the system restores has no
        // operate data), and only the first slider entry is used.
        val slideWindow = if (::mOperateData.isInitialized) mOperateData.data?.slideWindow else null

        if (slideWindow != null){
            val slideBean = slideWindow.sliderList[0]

            topTv.text = slideBean.name

            val hint = slideBean.hint?:""
            setVisible(textTv,hint.isNotEmpty())
            textTv.text = hint

            // The unit label from the shared layout is always hidden in this picker.
            setVisible(unit,false)

            CommonUtils.loadImageSized(requireContext(),topPic,slideBean.activeImage,sizeMode = 0)

            // A map of 5 labels gives positions 0 to 4; a position whose key is absent from the
            // map leaves the label text null.
            seekBar.max = mDataList.size - 1
            seekBar.min = 0

            timeTv.text = mDataList[currentTime.toString()]
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                    // Progress 3 looks up key "3" and shows its label.
                    val str2 = mDataList[progress.toString()]

                    timeTv.text = str2

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            // Set after the listener is attached, so a change from the default 0 also rewrites the
            // label through onProgressChanged.
            seekBar.progress = currentTime

            sureBtn.setOnClickListener {

                // Sends the position, e.g. 3, leaving the caller to map it back to a value.
                itemClickListener?.invoke(seekBar.progress)

                dismiss()

            }
        }





        return mRootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //不带标题栏
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }

    public fun setOperateData(
        data: NextMenuInfoBean,
        list: Map<String,String>
    ): BottomAngleDialog {

        this.mOperateData = data
        // Keys are expected to be positions written as strings, "0" up to size minus one, because
        // every label lookup converts the slider position with toString.
        this.mDataList = list

        return this
    }

    public fun setListener(listener: ((Int) -> Unit)) {
        this.itemClickListener = listener
    }

    /**
     * 注意不是 currentTime 角标，是当前 列表的第 currentTime 个数据
     */
    fun setCurrentTime(currentTime:Int){
        this.currentTime = currentTime
    }


    override fun onResume() {

        super.onResume()

        val window = dialog!!.window

        // Bottom gravity with y 20 lifts the dialog 20 pixels above the bottom edge; reassigning
        // attributes is what makes the window apply it.
        window!!.run {

            val layoutParams = attributes

            layoutParams.gravity = Gravity.BOTTOM

            layoutParams.y = 20

            attributes = layoutParams

        }

    }

}
