/*
 * A frameless dialog fragment lets the user pick one value from a list of integers with a seek bar
 * and hands the picked value to a callback. Callers give the bean and list through setOperateData,
 * the starting value through setCurrentTime and the callback through setListener. All of these
 * must happen before the view is built, because onCreateView reads them once to fill in the title,
 * the hint and the slider. The slider works on list positions, so its progress is an index into
 * mDataList, both for the preview label and on confirm. onResume moves the window to the bottom
 * edge.
 */
package com.pelralia.thesuns.common.dialog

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
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import app.common.ext.setVisible

class BottomTimeDialog : DialogFragment() {
    private var itemClickListener: ((Int) -> Unit)? = null
    private lateinit var mOperateData: NextMenuInfoBean
    /**
     * The slider starts at the first position in mDataList whose entry equals this value.
     */
    private var currentTime: Int = 0
    /**
     * Candidate values in display order; the seek bar progress is an index into this list, not a
     * value itself.
     */
    private lateinit var mDataList: List<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }

    /**
     * SeekBar.min exists only from API 26, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background and zero dim amount leave only the inflated layout visible,
        // with no darkened backdrop behind it.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setDimAmount(0F)

        val v = inflater.inflate(R.layout.dialog_time_choose_layout, container, false)
        val seekBar = v.findViewById<SeekBar>(R.id.chooseBar)
        val timeTv = v.findViewById<TextView>(R.id.progressTv)
        // The view with id cancelTv acts as the confirm button in this dialog.
        val sureBtn = v.findViewById<TextView>(R.id.cancelTv)
        val textTv = v.findViewById<TextView>(R.id.textTv)
        val topTv = v.findViewById<TextView>(R.id.topTv)
        // Without operate data or a timeConfig the controls are left unbound, and the confirm button does nothing.
        if (::mOperateData.isInitialized && ::mDataList.isInitialized && mOperateData.data?.timeConfig != null) {
            topTv.text = mOperateData.data?.nvgName ?: ""
            textTv.setVisible(!mOperateData.data?.hint.isNullOrEmpty())
            textTv.text = mOperateData.data?.hint ?: ""
            // This gives one slider step per list entry: a list of 5 values gives the range 0..4.
            seekBar.max = mDataList.size - 1
            seekBar.min = 0
            val index = mDataList.indexOf(currentTime)
            timeTv.text = mDataList[index].toString()
            // The listener is registered before progress is set, so a nonzero starting index also
            // refreshes the label through onProgressChanged.
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    timeTv.text = mDataList[progress].toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })
            seekBar.progress = index
            sureBtn.setOnClickListener {
                // Passes the value, not the index: with list [10, 20, 30] and progress 1 the
                // listener receives 20.
                itemClickListener?.invoke(mDataList[seekBar.progress])
                dismiss()
            }
        }
        return v
    }

    override fun onResume() {
        super.onResume()
        // Edits the window's layout attributes and assigns them back, which makes the window apply
        // the bottom gravity and the y offset of 20.
        dialog!!.window!!.attributes.apply {
            gravity = Gravity.BOTTOM
            y = 20
        }.let {
            dialog!!.window!!.attributes = it
        }
    }

    fun setListener(listener: (Int) -> Unit) {
        this.itemClickListener = listener
    }

    /**
     * Returns this dialog so calls can be chained.
     */
    fun setOperateData(data: NextMenuInfoBean, list: List<Int>) = this.apply {
        mOperateData = data
        mDataList = list
    }

    fun setCurrentTime(currentTime: Int) {
        this.currentTime = currentTime
    }

}
