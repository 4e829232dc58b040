/*
 * Shows a bottom-anchored, undimmed dialog with a slider whose positions map to the integers in a
 * list the caller supplies, and reports the chosen integer back. A caller passes the menu bean and
 * list through setOperateData, optionally sets the starting value and the callback, then shows the
 * fragment. onCreate fixes the frameless style, onCreateView fills the title, hint and slider from
 * that state, and onResume pins the window near the bottom. The slider works in list indexes,
 * while the label and the callback use the list values at those indexes.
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
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import app.view.util.ViewUtils.setVisible
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean

class BottomAirTimeDialog : DialogFragment() {

    /**
     * Set only together with mDataList in setOperateData, so checking this one for initialization
     * also covers the list.
     */
    private lateinit var mOperateData: NextMenuInfoBean

    //数据源
    private lateinit var mDataList: List<Int>

    private var itemClickListener: ((Int) -> Unit)? = null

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

        // The whole slider setup runs only when timeConfig is present (a dialog the system
        // restores has no operate data); otherwise the layout is returned with no listeners attached.
        val timeConfig = if (::mOperateData.isInitialized) mOperateData.data?.timeConfig else null

        if (timeConfig != null){
            topTv.text = mOperateData.data?.nvgName?:""

            val hint = mOperateData.data?.hint?:""
            setVisible(textTv,hint.isNotEmpty())
            textTv.text = mOperateData.data?.hint?:""


            // Slider positions are list indexes, so a list of 4 values gives positions 0 to 3;
            // setting min needs API 26, which is why onCreateView carries RequiresApi.
            seekBar.max = mDataList.size - 1
            seekBar.min = 0


            //转换成角标
            val indexOf = mDataList.indexOf(currentTime)

            val str = mDataList[indexOf].toString()

            timeTv.text = str
            // Each move of the thumb shows the list value at the new index rather than the raw
            // progress number.
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                    val str2 = mDataList[progress].toString()

                    timeTv.text = str2

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            seekBar.progress = indexOf

            sureBtn.setOnClickListener {

                // Passes the value at the thumb position, e.g. progress 2 in [30, 60, 90] sends
                // 90.
                itemClickListener?.invoke(mDataList[seekBar.progress])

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
        list: List<Int>
    ): BottomAirTimeDialog {

        this.mOperateData = data
        this.mDataList = list

        return this
    }

    public fun setListener(listener: ((Int) -> Unit)) {
        this.itemClickListener = listener
    }

    /**
     * Must be called before the view is created, since the value is read only in onCreateView.
     */
    fun setCurrentTime(currentTime:Int){
        this.currentTime = currentTime
    }


    /**
     * Runs once the dialog window exists; the edited attributes are assigned back so the window
     * applies the bottom gravity and the 20-pixel lift from the bottom edge.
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
