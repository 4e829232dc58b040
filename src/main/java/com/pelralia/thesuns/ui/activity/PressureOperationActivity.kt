/*
 * Shows one pressure operation's picture, title, step text, precautions and control button, chosen
 * from UserInfo.pressureList by the id passed in the intent. initView does all of the setup: it
 * finds the matching PressureInfoBean, fills the views from it and wires the click listeners only
 * when a match exists. A time text, shown only when the entry's isTime is set, opens a two-wheel
 * hour/minute picker. The picker's choice is kept in selectedHour and selectedMinute and
 * preselected the next time it opens. The three nested abstract listeners share one debounce rule
 * keyed on each view's lastClickTime.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import app.common.ext.twoDigits as formatTwoDigits
import common.util.ext.lastClickTime
import app.common.ext.setVisible as toggle
import com.pelralia.thesuns.mvp.model.bean.PressureInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_pressure_operation.*
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import java.util.ArrayList

class PressureOperationActivity:BaseActivity() {

    /**
     * Hour and minute last chosen in the picker. Each is both a wheel index and a value, since
     * position i of every list holds formatTwoDigits(i). Both start at 0, so the first picker
     * opens on the first hour and first minute.
     */
    var selectedHour: Int = 0
    var selectedMinute: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_operation
    }

    override fun initData() {

    }
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {

        // A missing extra reads as 0. Any id of 0 or below skips all setup, leaving the layout
        // defaults and no click listeners.
        val intExtra = this.intent.getIntExtra("id", 0)
        if (intExtra > 0) {
            var  mPressureInfoBean: PressureInfoBean?=null
            //根据关键字查找唯一对象
            UserInfo.pressureList.find {
                it.id==intExtra
            }?.let {
                mPressureInfoBean=it
            }

            // Inside run, this is the bean, so the activity has to be named as
            // this@PressureOperationActivity when passed to the listeners.
            mPressureInfoBean?.run{
                //初始化UI
                imageIv.setImageResource(this.infoPic)//设置图片
                mTitleTv.setText(this.name)//设置标题
                stepInfoTv.setText(this.stepInfo)//设置步骤信息
                attentionInfoTv.setText(this.attentionInfo)//设置注意事项

                //如果有定时功能就显示
                timeTv.toggle(this.isTime)

                //状态按钮
                controlBt.setText(this.btnString)
                toolbar.setBackgroundColor(resources.getColor(R.color.main_background))

                val btnDrawable=resources.getDrawable(this.btnPic,null)
                // 必须设置图标大小,否则图标不显示
                btnDrawable.setBounds(
                    0,
                    0,
                    btnDrawable.minimumWidth,
                    btnDrawable.minimumHeight
                )

                //设置左边的图标
                controlBt.setCompoundDrawables(btnDrawable, null, null, null)
                controlBt.setOnClickListener(object : DebounceClickListener(
                    controlBt,
                    800L) {
                    override fun onDebounceClick(v: TextView) {

                    }
                })
                // The finish goes through the listener's activity field, because an unqualified
                // this here would not refer to the activity.
                backIv.setOnClickListener(object :DebounceFinishClickListener(backIv, 800L,this@PressureOperationActivity){
                    override fun onDebounceClick(v: ImageView) {
                        activity.finish()
                    }
                })
                timeTv.setOnClickListener(object :DebounceTimePickerClickListener(timeTv, 800L,this@PressureOperationActivity){
                    override fun onDebounceClick(v: TextView) {


                        val pickerOptions = PickerOptions(1)
                        pickerOptions.context = activity
                        // Receives the chosen wheel indexes. Because each index equals its value,
                        // they are stored directly and shown as text. For example, indexes 9 and 5
                        // give formatTwoDigits(9)时formatTwoDigits(5)分.
                        pickerOptions.optionsSelectListener = object : OnOptionsSelectListener {
                            override fun onOptionsSelect(
                                hours: Int,
                                minute: Int,
                                sencond: Int,
                                clickView: View?
                            ) {
                                selectedHour = hours
                                selectedMinute = minute
                                timeTv.text = "${formatTwoDigits(hours)}时${formatTwoDigits(minute)}分"
                            }
                        }
                        pickerOptions.textContentCancel = getString(R.string.cancel)
                        pickerOptions.bgColorWheel = -1
                        pickerOptions.bgColorTitle = -1
                        pickerOptions.textColorCancel = resources.getColor(R.color.btn_bg)
                        pickerOptions.textContentConfirm = getString(R.string.sure)
                        pickerOptions.textColorConfirm = resources.getColor(R.color.btn_bg)
                        pickerOptions.textColorTitle = resources.getColor(R.color.base_text_color)
                        pickerOptions.textSizeContent = 22
                        pickerOptions.itemsVisibleCount = 11
                        pickerOptions.textColorCenter = resources.getColor(R.color.btn_bg)
                        pickerOptions.textColorOut = resources.getColor(R.color.base_text_color)
                        // The picker is attached to the activity's content view.
                        pickerOptions.decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        pickerOptions.label1 = ""
                        pickerOptions.label2 = ""
                        pickerOptions.label3 = ""
                        pickerOptions.isCenterLabel = true
                        pickerOptions.cancelable = false
                        // All three wheels are set not to wrap around from the last item to the
                        // first.
                        pickerOptions.cyclic1 = false
                        pickerOptions.cyclic2 = false
                        pickerOptions.cyclic3 = false

                        val mTimePicker =
                            OptionsPickerView<String>(pickerOptions)
                                .apply {
                                    // buildTimeOptions(24) gives 25 hours, 00 through 24. Each
                                    // hour gets its own minute list: hours 00 to 23 get 00 through
                                    // 59 (60 entries), and the last hour gets only 00, so 24 can
                                    // be picked only as 24:00.
                                    var mOptions1Items = buildTimeOptions(24)
                                    var mOptions2Items = arrayListOf<ArrayList<String>>()

                                    for (it in mOptions1Items.indices) {
                                        if (it == mOptions1Items.size-1) {
                                            mOptions2Items.add(buildTimeOptions(0))
                                        } else {
                                            mOptions2Items.add(buildTimeOptions(59))
                                        }
                                    }
                                    //设置时分
                                    setPicker(mOptions1Items, mOptions2Items, null)
                                    // Restores the last chosen hour and minute as the starting
                                    // wheel positions.
                                    setSelectOptions(selectedHour, selectedMinute)
                                }

                        mTimePicker.show()

                    }
                })

            }

        }


    }


    /**
     * Returns formatTwoDigits(0) through formatTwoDigits(size), which is size+1 entries because
     * 0..size is inclusive. For example, size 59 gives 60 entries. Size 0 is special-cased to the
     * single literal "00".
     */
    private fun buildTimeOptions(size:Int):ArrayList<String>{
        val timeList=ArrayList<String>()
        if(size==0){
            timeList.add("00")
        }else{
            for (index:Int in 0..size){
                timeList.add(formatTwoDigits(index))
            }
        }
        return  timeList
    }

    override fun onRetry() {

    }

    /**
     * Runs onDebounceClick only when more than PAUSE_TIME ms have passed since the view's stored
     * lastClickTime, or always when the view is Checkable. With 800 ms, a click at t=1000 is
     * stored, one at t=1500 (500 ms later) is dropped, and one at t=1900 (900 ms later) passes.
     * The callback gets the constructor view cast to TextView, not the clicked v, so that view
     * must be a TextView.
     */
    abstract class DebounceClickListener(private val view: View, private val PAUSE_TIME: Long) : View.OnClickListener {
        override fun onClick(v: View) {
            val currTime = System.currentTimeMillis()

            val elapsedTime = currTime - (view.lastClickTime)
            if (elapsedTime > PAUSE_TIME || view is Checkable) {
                // The time is updated only for accepted clicks, so dropped clicks do not extend
                // the wait.
                view.lastClickTime = currTime
                onDebounceClick(view as TextView)
            }
        }

        /**
         * debounce click event.
         *
         * @param v View
         */
        abstract fun onDebounceClick(v: TextView)
    }

    /**
     * Same debounce rule, but the view is handed over as an ImageView and the activity is exposed
     * so the callback can finish it.
     */
    abstract class DebounceFinishClickListener(private val view: View,private val PAUSE_TIME: Long,protected val activity: PressureOperationActivity):View.OnClickListener{
        override fun onClick(v: View) {
            val currTime = System.currentTimeMillis()
            val elapsedTime = currTime - (view.lastClickTime)
            if (elapsedTime > PAUSE_TIME || view is Checkable) {
                view.lastClickTime = currTime
                onDebounceClick(view as ImageView)

            }
        }
        abstract fun onDebounceClick(v: ImageView)
    }


    /**
     * Same debounce rule with a TextView callback; the activity field supplies the picker's
     * context.
     */
    abstract class DebounceTimePickerClickListener(private val view: View,private val PAUSE_TIME: Long,protected val activity: PressureOperationActivity):View.OnClickListener{
        override fun onClick(v: View) {
            val currTime = System.currentTimeMillis()
            val elapsedTime = currTime - (view.lastClickTime)
            if (elapsedTime > PAUSE_TIME || view is Checkable) {
                view.lastClickTime = currTime
                onDebounceClick(view as TextView)

            }
        }
        abstract fun onDebounceClick(v: TextView)
    }

}
